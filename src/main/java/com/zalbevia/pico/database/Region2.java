package com.zalbevia.pico.database;

import java.util.HashMap;
import java.util.Map;

public enum Region2 {
    Asia,
    AsiaJapan,
    Australia,
    Europe,
    EuropeAustria,
    EuropeBelgium,
    EuropeFrance,
    EuropeGermany,
    EuropeNetherlands,
    EuropeSpain,
    EuropeUK,
    NorthAmerica;

    /**
     * Returns null for a null or unknown id instead of throwing, so stored data that is stale or
     * corrupt is dropped silently.
     */
    public static Region2 fromId(String id) {
        if (id == null) {
            return null;
        }
        switch (id) {
            case "asia":
                return Region2.Asia;
            case "asia_jp":
                return Region2.AsiaJapan;
            case "australia":
                return Region2.Australia;
            case "europe":
                return Region2.Europe;
            case "europe_at":
                return Region2.EuropeAustria;
            case "europe_be":
                return Region2.EuropeBelgium;
            case "europe_fr":
                return Region2.EuropeFrance;
            case "europe_de":
                return Region2.EuropeGermany;
            case "europe_nl":
                return Region2.EuropeNetherlands;
            case "europe_es":
                return Region2.EuropeSpain;
            case "europe_gb":
                return Region2.EuropeUK;
            case "north_america":
                return Region2.NorthAmerica;
            default:
                return null;
        }
    }

    /**
     * Each call builds a new map. Australia and NorthAmerica map to empty arrays, and sub-regions
     * have no entries of their own.
     */
    public static Map<Region2, Region2[]> getSubRegionMap() {
        Map<Region2, Region2[]> regionSubRegionMap = new HashMap<>();
        regionSubRegionMap.put(Region2.Asia, new Region2[]{Region2.AsiaJapan});
        regionSubRegionMap.put(Region2.Australia, new Region2[]{});
        regionSubRegionMap.put(Region2.Europe, new Region2[]{Region2.EuropeAustria, Region2.EuropeBelgium, Region2.EuropeFrance, Region2.EuropeGermany, Region2.EuropeNetherlands, Region2.EuropeSpain, Region2.EuropeUK});
        regionSubRegionMap.put(Region2.NorthAmerica, new Region2[]{});
        return regionSubRegionMap;
    }

    /**
     * The ids are persisted in preferences. Renaming one orphans stored values, which fromId will
     * then drop.
     */
    public String getId() {
        switch (this) {
            case Asia:
                return "asia";
            case AsiaJapan:
                return "asia_jp";
            case Australia:
                return "australia";
            case Europe:
                return "europe";
            case EuropeAustria:
                return "europe_at";
            case EuropeBelgium:
                return "europe_be";
            case EuropeFrance:
                return "europe_fr";
            case EuropeGermany:
                return "europe_de";
            case EuropeNetherlands:
                return "europe_nl";
            case EuropeSpain:
                return "europe_es";
            case EuropeUK:
                return "europe_gb";
            case NorthAmerica:
                return "north_america";
            default:
                throw new RuntimeException("Unhandled region: " + this);
        }
    }
}
