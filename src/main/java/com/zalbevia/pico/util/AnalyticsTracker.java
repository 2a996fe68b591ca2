/*
 * Sends app usage events to Firebase Analytics through one shared tracker. Each log method packs
 * its values into a Bundle under fixed keys and passes them with a fixed event name to logEvent;
 * two events send no parameters. Null device serials, user types and contexts are sent as empty
 * strings. The swatch id and the collection list are cut to 80 characters.
 */
package com.zalbevia.pico.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;

import java.util.List;

public final class AnalyticsTracker {

    /**
     * Created by the first getInstance call and then kept; only the context from that first call
     * is ever stored.
     */
    private static AnalyticsTracker instance;
    private final Context context;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Strings of up to 80 characters pass unchanged. A longer one becomes its first 77 characters
     * plus "...", exactly 80; for example, 100 characters turn into 77 + 3.
     */
    private String truncate(String value) {
        final int limit = 80;
        return value.length() > limit ? value.substring(0, limit - 3) + "..." : value;
    }

    /**
     * synchronized so that two first calls at the same time still create only one tracker.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) instance = new AnalyticsTracker(context);

        return instance;
    }

    /**
     * Looks up the FirebaseAnalytics instance for the stored context on every call.
     */
    private void logEvent(String label, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(label, params);
    }

    /**
     * Logs only when the scanned colour is a UserSwatch and the match is an OfficialSwatch; any
     * other pairing returns without an event. The colour difference is taken from
     * PaintPair.distance and sent as a float.
     */
    public final void logColorMatch(Swatch color, Swatch match) {
        if (!(color instanceof UserSwatch) || !(match instanceof OfficialSwatch)) return;

        String deviceSerial = ((UserSwatch) color).deviceSerial;
        PaintPair pair = new PaintPair(color, match);

        Bundle params = new Bundle();
        params.putString("device_serial", deviceSerial == null ? "" : deviceSerial);
        params.putFloat("color_l", color.lab.l);
        params.putFloat("color_a", color.lab.a);
        params.putFloat("color_b", color.lab.b);
        params.putString("match_name", match.name);
        params.putString("match_code", match.code);
        params.putString("match_collection", ((OfficialSwatch) match).fullCollectionName());
        params.putFloat("match_de", (float) pair.distance());

        logEvent("match", params);
    }

    /**
     * Builds a comma-joined list of collection names; an empty list sends an empty string.
     * Official names are upper-cased and shortened to their first two and last two characters, for
     * example "abcdef" to "ABEF", while shorter ones are kept whole. User collections keep their
     * full name.
     */
    public final void logCollectionsChange(List<SwatchCollection> collections) {
        StringBuilder sb = new StringBuilder();

        for (SwatchCollection collection : collections) {
            if (sb.length() > 0) sb.append(',');

            switch (collection.owner) {
                case Official:
                    String fullName = collection.getFullName().toUpperCase();
                    if (fullName.length() >= 4) {
                        String brand = fullName.substring(0, 2);
                        String code = fullName.substring(fullName.length() - 2);
                        sb.append(brand).append(code);
                    } else {
                        sb.append(fullName);
                    }
                    break;
                case User:
                    sb.append(collection.getFullName());
                    break;
            }
        }

        Bundle params = new Bundle();
        params.putString("match_collections", truncate(sb.toString()));
        logEvent("match_collections_change", params);
    }

    public final void logFavoriteChange(OfficialSwatch swatch, boolean favorite) {
        Bundle params = new Bundle();
        params.putString("swatch_id", truncate(swatch.id()));
        params.putBoolean("favorite", favorite);
        logEvent("official_favorite_change", params);
    }

    public final void logCalibrate(String deviceSerial) {
        Bundle params = new Bundle();
        params.putString("device_serial", deviceSerial == null ? "" : deviceSerial);

        logEvent("pico_calibrate", params);
    }

    public final void logPair(String deviceSerial) {
        Bundle params = new Bundle();
        params.putString("device_serial", deviceSerial == null ? "" : deviceSerial);

        logEvent("pico_pair", params);
    }

    /**
     * The context parameter here is the AnalyticsContext and hides the tracker's Android context
     * field within this method. isAtOrigin is sent under the key "hardware", and value must not be
     * null.
     */
    public final void logScan(LabColor value, String deviceSerial, boolean isAtOrigin,
                              UserType userType, AnalyticsContext context) {
        Bundle params = new Bundle();
        params.putString("device_serial", deviceSerial == null ? "" : deviceSerial);
        params.putFloat("color_l", value.l);
        params.putFloat("color_a", value.a);
        params.putFloat("color_b", value.b);
        params.putBoolean("hardware", isAtOrigin);
        params.putString("user_type", userType != null ? userType.getId() : "");
        params.putString("context", context != null ? context.getKey() : "");

        logEvent("pico_scan", params);
    }

    /**
     * Sends the event name with a null Bundle, so it carries no parameters.
     */
    public final void logProjectCreate() {
        logEvent("project_create", null);
    }

    public final void logShareCloud(List<Swatch> swatches) {
        Bundle params = new Bundle();
        params.putInt("color_count", swatches.size());

        logEvent("share_cloud", params);
    }

    public final void logCollectionCreate() {
        logEvent("user_collection_create", null);
    }

    /**
     * Tells which screen a scan came from. getKey maps each constant to its snake_case key; the
     * default branch throws only for a constant that has no case.
     */
    public enum AnalyticsContext {
        Standard,
        Welcome,
        CompareReference,
        CompareComparisonNew,
        CompareComparisonReplace,
        ProjectSurface;

        public String getKey() {
            switch (this) {
                case Standard:
                    return "standard";
                case Welcome:
                    return "welcome";
                case CompareReference:
                    return "compare_reference";
                case CompareComparisonNew:
                    return "compare_comparison_new";
                case CompareComparisonReplace:
                    return "compare_comparison_replace";
                case ProjectSurface:
                    return "project_surface";
                default:
                    throw new RuntimeException("Unhandled context: " + this);
            }
        }
    }
}
