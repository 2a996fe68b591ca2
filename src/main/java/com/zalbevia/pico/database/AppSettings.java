package com.zalbevia.pico.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalbevia.pico.ReviewTiming;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.colorspace.AdobeRgbConverter;
import com.zalbevia.pico.colorspace.ColorSpace;
import com.zalbevia.pico.colorspace.SrgbConverter;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.CountryContinent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Simple class for storing app settings
 */
public final class AppSettings {
    private AppSettings() {
        throw new AssertionError();
    }

    /**
     * Maps the device locale's country code to a region and stores it as the only saved region,
     * replacing any earlier selection. Only eight country codes map to a country region; any other
     * code falls back to the continent reported by CountryContinent.
     */
    public static void detectRegion(Context context) {
        UserRegion region = null;

        switch (Locale.getDefault().getCountry().toLowerCase()) {
            case "at":
                region = UserRegion.EuropeAustria;
                break;
            case "be":
                region = UserRegion.EuropeBelgium;
                break;
            case "de":
                region = UserRegion.EuropeGermany;
                break;
            case "es":
                region = UserRegion.EuropeSpain;
                break;
            case "fr":
                region = UserRegion.EuropeFrance;
                break;
            case "gb":
                region = UserRegion.EuropeUK;
                break;
            case "jp":
                region = UserRegion.AsiaJapan;
                break;
            case "nl":
                region = UserRegion.EuropeNetherlands;
                break;
            default:
                // fall back to country continent if locale country code isn't recognized
                switch (CountryContinent.getInstance().getUserContinent()) {
                    case Asia:
                        region = UserRegion.Asia;
                        break;
                    case Europe:
                        region = UserRegion.Europe;
                        break;
                    case Oceania:
                        region = UserRegion.Australia;
                        break;
                    case NorthAmerica:
                        region = UserRegion.NorthAmerica;
                        break;
                    // no region for any other continent
                    default:
                        break;
                }
                break;
        }
        // A null region here saves an empty list, not a missing key. This means getRegions will
        // not run detection again for this user.
        saveRegion(context, region);
    }

    public static void saveLabAdjustment(Context context, float lAdjustment, float aAdjustment, float bAdjustment) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("lAdjustment", lAdjustment);
        editor.putFloat("aAdjustment", aAdjustment);
        editor.putFloat("bAdjustment", bAdjustment);
        editor.apply();
    }

    /**
     * Logs the change to analytics, stores the list as a JSON array, then bumps the paint database
     * modification time in CalibrationState. That last step lets anything keyed on that timestamp
     * see that the match collections changed.
     */
    public static void saveMatchCollections(Context context, List<SwatchCollection> matchCollections) {
        AnalyticsTracker.getInstance(context).logCollectionsChange(matchCollections);
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("matchCollections", SwatchCollection.toJsonArray(matchCollections));
        editor.apply();
        CalibrationState.markPaintDbModified(context);
    }

    /**
     * Saves stored rgb color profile type
     * @param context Application context
     * @param mode index of the color profile
     */
    public static void saveRgbColorProfile(Context context, int mode) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("rgbColorProfile", mode);
        editor.apply();
    }

    /**
     * Stores an absolute due time, the current time plus the interval. For example, saving at
     * 1,000,000 ms with a 500,000 ms interval stores 1,500,000.
     */
    private static void scheduleReviewRequest(Context context, long intervalMillis) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("reviewRequestTime", System.currentTimeMillis() + intervalMillis);
        editor.apply();
    }

    /**
     * Wraps a single region in a set; a null region produces an empty set.
     */
    private static void saveRegion(Context context, UserRegion region) {
        Set<UserRegion> regions = new HashSet<>();
        if (region != null) {
            regions.add(region);
        }
        saveRegions(context, regions);
    }

    /**
     * Persists the regions as a JSON array of ids, for example ["europe","europe_gb"]. An empty
     * set is stored as "[]". The set has no fixed order, so the order of ids in the array can vary
     * between saves.
     */
    public static void saveRegions(Context context, Set<UserRegion> regions) {
        List<String> regionIds = new ArrayList<>();
        for (UserRegion r : regions) {
            regionIds.add(r.getId());
        }
        String regionIdsJson = new Gson().toJson(regionIds);

        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("region", regionIdsJson);
        editor.apply();
    }

    public static void saveWelcomeStage(Context context, int stage) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("welcomeStage", stage);
        editor.apply();
    }

    private static void scheduleDefaultReviewRequest(Context context) {
        scheduleReviewRequest(context, ReviewTiming.fiveDaysMillis);
    }

    public static void markReviewRequest12Complete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("reviewRequestComplete12", true);
        editor.apply();
    }

    public static void markReviewRequestComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("reviewRequestComplete", true);
        editor.apply();
    }

    public static void scheduleLaterReviewRequest(Context context) {
        scheduleReviewRequest(context, ReviewTiming.threeDaysMillis);
    }

    public static void markTintRedirectViewed(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tintRedirectViewed", true);
        editor.apply();
    }

    public static void markWelcomeAppFeatureComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("welcomeAppFeatureComplete", true);
        editor.apply();
    }

    public static void markWelcomeChargingComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("welcomeChargingComplete", true);
        editor.apply();
    }

    public static void markWelcomeLanyardComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("welcomeLanyardComplete", true);
        editor.apply();
    }

    public static void markWelcomeStatusLightComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("welcomeStatusLightComplete", true);
        editor.apply();
    }

    public static void markWelcomeTurningOffComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("welcomeTurningOffComplete", true);
        editor.apply();
    }

    /**
     * Gets a list of valid color profile modes
     *
     * @return array of valid color profile names
     */
    public static String[] getCmykProfileNames() {
        // The array index is the stored cmyk profile value and must stay aligned with the cases in
        // getCmykProfileKey.
        return new String[]{"Coated FOGRA39", "U.S. Web Coated (SWOP) v2", "GRACoL2013"};
    }

    public static float getAAdjustment(Context context) {
        return getPreferences(context).getFloat("aAdjustment", 0f);
    }

    public static float getBAdjustment(Context context) {
        return getPreferences(context).getFloat("bAdjustment", 0f);
    }

    /**
     * Any value other than 1 or 2 gives the FOGRA39 key. getCmykColorProfile already clamps the
     * index into range.
     */
    public static String getCmykProfileKey(Context context) {
        switch (getCmykColorProfile(context)) {
            case 1:
                return "USswopv2";
            case 2:
                return "gracol2013";
            case 0:
            default:
                return "fogra39";
        }
    }

    /**
     * Gets stored color profile type
     *
     * @param context Application context
     * @return index of the color profile
     */
    public static int getCmykColorProfile(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        int mode = preferences.getInt("cmykColorProfile", 0);
        String[] names = getCmykProfileNames();
        // Clamps the stored index into the valid range, so an out-of-range value written by
        // saveCmykColorProfile still reads back valid. With three names, -2 becomes 0 and 7
        // becomes 2.
        return Math.min(Math.max(mode, 0), names.length - 1);
    }

    /**
     * Gets stored cmyk color profile name
     *
     * @param context Application context
     * @return name of the color profile
     */
    public static String getCmykProfileName(Context context) {
        int mode = getCmykColorProfile(context);
        return getCmykProfileNames()[mode];
    }

    public static float getLAdjustment(Context context) {
        return getPreferences(context).getFloat("lAdjustment", 0f);
    }

    public static List<SwatchCollection> getMatchCollections(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        // A missing key passes an empty string to the parser. If the parser returns null, an empty
        // list is returned instead.
        String jsonArrayText = preferences.getString("matchCollections", "");
        List<SwatchCollection> collections = SwatchCollection.listFromJson(context, jsonArrayText);
        if (collections != null) {
            return collections;
        }
        return new ArrayList<>();
    }

    public static ColorSpace getColorProfile(Context context) {
        // Index 1 gives Adobe RGB and every other index gives sRGB. Each call creates a new
        // converter.
        switch (getRgbColorProfile(context)) {
            case 1:
                return new AdobeRgbConverter();
            case 0:
            default:
                return new SrgbConverter();
        }
    }

    /**
     * Gets stored color profile type
     *
     * @param context Application context
     * @return index of the color profile
     */
    public static int getRgbColorProfile(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        int mode = preferences.getInt("rgbColorProfile", 0);
        String[] names = getRgbProfileNames();
        // Same clamping as the cmyk profile: with two names, any stored value becomes 0 or 1.
        return Math.min(Math.max(mode, 0), names.length - 1);
    }

    /**
     * Gets a list of valid color profile modes
     *
     * @return array of valid color profile names
     */
    public static String[] getRgbProfileNames() {
        // The array index is the stored rgb profile value and must stay aligned with the cases in
        // getColorProfile.
        return new String[]{"sRGB", "Adobe RGB"};
    }

    /**
     * Gets stored rgb color profile name
     *
     * @param context Application context
     * @return name of the color profile
     */
    public static String getRgbProfileName(Context context) {
        int mode = getRgbColorProfile(context);
        return getRgbProfileNames()[mode];
    }

    /**
     * The first call schedules the default delay from now, so the review countdown starts on the
     * first check rather than at install.
     */
    private static long getReviewRequestTime(Context context) {
        // Schedule initial review time if needed
        if (!getPreferences(context).contains("reviewRequestTime")) {
            scheduleDefaultReviewRequest(context);
        }

        // Preferences are read again here because the scheduling write above is applied to this
        // same preferences object.
        return getPreferences(context).getLong("reviewRequestTime", 0);
    }

    /**
     * Saves stored cmyk color profile type
     *
     * @param context Application context
     * @param mode index of the color profile
     */
    public static void saveCmykColorProfile(Context context, int mode) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("cmykColorProfile", mode);
        editor.apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isReviewRequest12Pending(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return !preferences.getBoolean("reviewRequestComplete12", false);
    }

    /**
     * Returns false once a review is marked complete, and false before the scheduled time. Calling
     * this also schedules the first request time if none has been stored yet.
     */
    public static boolean shouldRequestReview(Context context) {
        // Don't request a review if previous request was completed
        final SharedPreferences preferences = getPreferences(context);
        if (preferences.getBoolean("reviewRequestComplete", false)) {
            return false;
        }

        // Don't request a review before the scheduled time
        final long requestTime = getReviewRequestTime(context);
        if (System.currentTimeMillis() < requestTime) {
            Log.i("Pico-" + AppSettings.class.getSimpleName(), "Review request scheduled at " + new DateTime(requestTime));
            return false;
        }

        // It is ok to request a review
        return true;
    }

    /**
     * Shows the redirect only if it has not already been viewed and the user is in Australia.
     */
    public static boolean shouldShowTintRedirect(Context context) {
        // Don't request a tint redirect if previous was completed
        final SharedPreferences preferences = getPreferences(context);
        if (preferences.getBoolean("tintRedirectViewed", false)) {
            return false;
        }

        // Only show if we are in Australia
        if (!CountryContinent.getInstance().isInAustralia()) {
            return false;
        }

        // It is ok to request the tint redirect
        return true;
    }

    /**
     * Gets the regions set by the user during welcome screens or settings
     *
     * @param context Application context
     * @return the regions set by the user
     */
    public static Set<UserRegion> getRegions(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        // A missing key means the region was never set, so detection runs once and stores a value
        // before parsing.
        String regionId = preferences.getString("region", null);
        if (regionId == null) {
            detectRegion(context);
            regionId = preferences.getString("region", null);
        }

        // Handle new list format
        try {
            JsonParser jp = new JsonParser();
            Set<UserRegion> regions = new HashSet<>();
            // Ids that are not recognised are skipped, so an array containing only unknown ids
            // gives an empty set.
            for (JsonElement r : jp.parse(regionId).getAsJsonArray()) {
                UserRegion rec = UserRegion.fromId(r.getAsString());
                if (rec != null) {
                    regions.add(rec);
                }
            }
            return regions;
        } catch (Exception ex) {
            Log.w("Pico-" + AppSettings.class.getSimpleName(), "Failed to load user regions: " + ex.getMessage());
        }

        // Handle old format
        UserRegion region = UserRegion.fromId(regionId);
        Set<UserRegion> regions = new HashSet<>();
        Log.i("Pico-" + AppSettings.class.getSimpleName(), "Loading region from old format: " + region);
        if (region != null) {
            regions.add(region);
        }
        return regions;
    }

    /**
     * Returns whether the welcome step for the app feature is complete. It counts as complete when
     * the user has basic or full access, otherwise it must have been completed manually.
     *
     * @param context Application context
     * @return true if the welcome step for connecting to the app feature is complete
     */
    public static boolean isWelcomeAppFeatureComplete(Context context) {
        // Having basic or full access from the API counts as completing this step, even if it was
        // never marked complete here.
        if (PaletteApi.getInstance(context).hasBasicAccess()
                || PaletteApi.getInstance(context).hasFullAccess()) {
            return true;
        }
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("welcomeAppFeatureComplete", false);
    }

    /**
     * Returns true if the charging screens are complete
     *
     * @param context Application context
     * @return true if the charging screens are complete
     */
    public static boolean isWelcomeChargingComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("welcomeChargingComplete", false);
    }

    /**
     * Returns true if the welcome screens are complete
     *
     * @param context Application context
     * @return true if the welcome screens are complete
     */
    public static boolean isWelcomeComplete(Context context) {
        // Stage 8 is the threshold for completing the welcome stages, and the app feature step
        // must also be complete.
        return getWelcomeStage(context) >= 8 && isWelcomeAppFeatureComplete(context);
    }

    /**
     * Returns true if the lanyard screens are complete
     *
     * @param context Application context
     * @return true if the lanyard screens are complete
     */
    public static boolean isWelcomeLanyardComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("welcomeLanyardComplete", false);
    }

    public static int getWelcomeStage(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("welcomeStage", 0);
    }

    public static boolean isWelcomeStatusLightComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("welcomeStatusLightComplete", false);
    }

    public static boolean isWelcomeTurningOffComplete(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("welcomeTurningOffComplete", false);
    }
}
