/*
 * Lists the regions a user can pick, each with a fixed string id used to store it. AppSettings
 * saves regions as a JSON array of these ids. fromId and getId are exact inverses for every
 * constant. getSubRegionMap groups country regions under their continent, for example Japan under
 * Asia and the seven European countries under Europe.
 */
package com.zalbevia.pico.database;

import java.util.HashMap;
import java.util.Map;

public enum UserRegion {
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
     * Unknown or null ids give null rather than an exception. AppSettings.getRegions relies on
     * this to skip unrecognized stored entries.
     */
    public static UserRegion fromId(String id) {
        if (id == null) {
            return null;
        }
        switch (id) {
            case "asia":
                return UserRegion.Asia;
            case "asia_jp":
                return UserRegion.AsiaJapan;
            case "australia":
                return UserRegion.Australia;
            case "europe":
                return UserRegion.Europe;
            case "europe_at":
                return UserRegion.EuropeAustria;
            case "europe_be":
                return UserRegion.EuropeBelgium;
            case "europe_fr":
                return UserRegion.EuropeFrance;
            case "europe_de":
                return UserRegion.EuropeGermany;
            case "europe_nl":
                return UserRegion.EuropeNetherlands;
            case "europe_es":
                return UserRegion.EuropeSpain;
            case "europe_gb":
                return UserRegion.EuropeUK;
            case "north_america":
                return UserRegion.NorthAmerica;
            default:
                return null;
        }
    }

    /**
     * Builds a new map on each call, so callers can change it without touching later results. Only
     * the four continent-level regions are keys, and Australia and NorthAmerica map to empty
     * arrays. Country regions such as EuropeUK have no entry, so get returns null for them.
     */
    public static Map<UserRegion, UserRegion[]> getSubRegionMap() {
        Map<UserRegion, UserRegion[]> regionSubRegionMap = new HashMap<>();
        regionSubRegionMap.put(UserRegion.Asia, new UserRegion[]{UserRegion.AsiaJapan});
        regionSubRegionMap.put(UserRegion.Australia, new UserRegion[]{});
        regionSubRegionMap.put(UserRegion.Europe, new UserRegion[]{UserRegion.EuropeAustria, UserRegion.EuropeBelgium, UserRegion.EuropeFrance, UserRegion.EuropeGermany, UserRegion.EuropeNetherlands, UserRegion.EuropeSpain, UserRegion.EuropeUK});
        regionSubRegionMap.put(UserRegion.NorthAmerica, new UserRegion[]{});
        return regionSubRegionMap;
    }

    /**
     * These strings are what gets persisted, so changing one makes saved values unreadable through
     * fromId. A constant added without a case here throws at runtime.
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
