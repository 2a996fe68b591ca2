/*
 * Turns app enums into display strings for the UI. Values tied to one country use
 * CountryContinent's name for its two-letter country code. Broader regions and the other enums use
 * string resources. Every switch ends in a default that throws RuntimeException, so an unlisted
 * value fails at once and never returns an empty label. getResourceUri builds an android.resource
 * URI for a resource id.
 */
package com.zalbevia.pico.util;

import android.content.Context;
import android.net.Uri;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.UserRegion;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.swatch.SwatchCollection;

public final class EnumLabels {
    /**
     * NorthAmerica, Europe and Asia come from string resources; the single-country regions go to
     * CountryContinent, which does not use the context. A null region makes the switch throw
     * NullPointerException.
     */
    public static String getRegionLabel(Context context, UserRegion region) {
        switch (region) {
            case NorthAmerica:
                return context.getString(R.string.north_america);
            case EuropeUK:
                return CountryContinent.getInstance().getCountryName("GB");
            case EuropeAustria:
                return CountryContinent.getInstance().getCountryName("AT");
            case EuropeBelgium:
                return CountryContinent.getInstance().getCountryName("BE");
            case EuropeNetherlands:
                return CountryContinent.getInstance().getCountryName("NL");
            case EuropeFrance:
                return CountryContinent.getInstance().getCountryName("FR");
            case EuropeGermany:
                return CountryContinent.getInstance().getCountryName("DE");
            case EuropeSpain:
                return CountryContinent.getInstance().getCountryName("ES");
            case Europe:
                return context.getString(R.string.europe);
            case AsiaJapan:
                return CountryContinent.getInstance().getCountryName("JP");
            case Asia:
                return context.getString(R.string.asia);
            case Australia:
                return CountryContinent.getInstance().getCountryName("AU");
            default:
                throw new RuntimeException("Invalid region: " + region);
        }
    }

    /**
     * Picks the string id in the switch and reads the resource once at the end.
     */
    public static String getUserTypeLabel(Context context, UserType type) {
        final int id;

        switch (type) {
            case Painter:
                id = R.string.painter;
                break;
            case Renovator:
                id = R.string.renovator;
                break;
            case Designer:
                id = R.string.designer;
                break;
            default:
                throw new RuntimeException("Invalid user type: " + type);
        }

        return context.getString(id);
    }

    /**
     * Labels the room types of Space.RoomType; an unknown type throws.
     */
    public static String getOldSpaceTypeLabel(Context context, Space.RoomType type) {
        final int id;

        switch (type) {
            case Bedroom:
                id = R.string.bedroom;
                break;
            case Lounge:
                id = R.string.lounge;
                break;
            case Kitchen:
                id = R.string.kitchen;
                break;
            case Bathroom:
                id = R.string.bathroom;
                break;
            case Exterior:
                id = R.string.exterior;
                break;
            default:
                throw new RuntimeException("Invalid old space type: " + type);
        }

        return context.getString(id);
    }

    /**
     * Exterior uses the same string as the room type of that name.
     */
    public static String getSpaceTypeLabel(Context context, Space.Placement type) {
        final int id;
        switch (type) {
            case Interior:
                id = R.string.interior;
                break;
            case Exterior:
                id = R.string.exterior;
                break;
            default:
                throw new RuntimeException("Invalid space type: " + type);
        }

        return context.getString(id);
    }

    /**
     * Covers the same geographic cases as getRegionLabel, plus User, Subscriptions and
     * RestOfWorld, which have their own strings.
     */
    public static String getCollectionRegionLabel(Context context, SwatchCollection.Region region) {
        switch (region) {
            case User:
                return context.getString(R.string.user);
            case Subscriptions:
                return context.getString(R.string.subscriptions);
            case NorthAmerica:
                return context.getString(R.string.north_america);
            case EuropeUK:
                return CountryContinent.getInstance().getCountryName("GB");
            case EuropeAustria:
                return CountryContinent.getInstance().getCountryName("AT");
            case EuropeBelgium:
                return CountryContinent.getInstance().getCountryName("BE");
            case EuropeNetherlands:
                return CountryContinent.getInstance().getCountryName("NL");
            case EuropeFrance:
                return CountryContinent.getInstance().getCountryName("FR");
            case EuropeGermany:
                return CountryContinent.getInstance().getCountryName("DE");
            case EuropeSpain:
                return CountryContinent.getInstance().getCountryName("ES");
            case Europe:
                return context.getString(R.string.europe);
            case Asia:
                return context.getString(R.string.asia);
            case AsiaJapan:
                return CountryContinent.getInstance().getCountryName("JP");
            case Australia:
                return CountryContinent.getInstance().getCountryName("AU");
            case RestOfWorld:
                return context.getString(R.string.rest_of_world);
            default:
                throw new RuntimeException("Invalid region: " + region);
        }
    }

    public static Uri getResourceUri(Context context, int res) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + res);
    }
}
