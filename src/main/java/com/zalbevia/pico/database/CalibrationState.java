/*
 * Keeps per-device UI and calibration state in its own "state" preferences file, separate from the
 * settings file that AppSettings uses. Calibration is stored as a pair of device serial and
 * timestamp by saveCalibration and checked by needsRecalibration. The color data panel flags and
 * page index are plain stored values that the UI restores. paintDbLastModified is a timestamp that
 * AppSettings.saveMatchCollections and VersionMigration.checkMigration bump, so readers can
 * compare it with a time they saw earlier.
 */
package com.zalbevia.pico.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Simple class for storing calibration info
 */
public final class CalibrationState {
    /**
     * serialNumber must be non-null because equals is called on it. A different device serial, or
     * no stored serial at all, needs recalibration at once. The same device needs it only when
     * more than one hour has passed, so calibrating at 10:00 gives false at 10:59 and true at
     * 11:01.
     */
    public static boolean needsRecalibration(final Context context, String serialNumber) {
        final SharedPreferences preferences = getPreferences(context);
        if (!serialNumber.equals(preferences.getString("lastCalibrationSerial", null))) {
            return true;
        }
        // The default of 0 would look decades old, but the serial check above already returns
        // whenever no calibration was saved.
        long calibrationTime = preferences.getLong("lastCalibrationTime", 0);
        return System.currentTimeMillis() - calibrationTime >  TimeUnit.HOURS.toMillis(1);
    }

    public static boolean isColorDataPreviewOpen(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("colorDataPreviewOpen", false);
    }

    public static int getColorDataPreviewPageIndex(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("colorDataPreviewPageIndex", 0);
    }

    public static boolean isColorDataValuesOpen(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("colorDataValuesOpen", false);
    }

    /**
     * Returns 0 until markPaintDbModified has run once, so any later stored time compares as
     * newer.
     */
    public static long getPaintDbLastModified(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("paintDbLastModified", 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE);
    }

    public static void setColorDataMatchesOpen(Context context, boolean show) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("colorDataMatchesOpen", show);
        editor.apply();
    }

    public static void setColorDataPreviewOpen(Context context, boolean show) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("colorDataPreviewOpen", show);
        editor.apply();
    }

    public static void setColorDataPreviewPageIndex(Context context, int pageIndex) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("colorDataPreviewPageIndex", pageIndex);
        editor.apply();
    }

    public static void setColorDataValuesOpen(Context context, boolean show) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("colorDataValuesOpen", show);
        editor.apply();
    }

    /**
     * Writes the serial and the time in one edit, so needsRecalibration never sees a new serial
     * paired with an old time.
     */
    public static void saveCalibration(Context context, String serialNumber) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastCalibrationSerial", serialNumber);
        editor.putLong("lastCalibrationTime", System.currentTimeMillis());
        editor.apply();
    }

    public static void markPaintDbModified(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("paintDbLastModified", System.currentTimeMillis());
        editor.apply();
    }
}
