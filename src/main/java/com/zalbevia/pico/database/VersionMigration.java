/*
 * Records which app version code last ran, in a "version" preferences file, and upgrades stored
 * settings when a newer build starts. checkMigration should run at startup. It compares the stored
 * version with the installed one, runs migration steps in between, marks the paint data as
 * modified, and then stores the installed version. A stored version of 0 means the app has never
 * finished a check, which isFirstRun treats as a first run.
 */
package com.zalbevia.pico.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalbevia.pico.util.AppInfo;

/**
 * Simple class for tracking version and updating user preferences when the app is updated
 */
public final class VersionMigration {
    private VersionMigration() {
        throw new AssertionError();
    }

    private static void logFirstRun() {
        Log.i("Pico-" + VersionMigration.class.getSimpleName(), "First run migration");
    }

    public static int getAppVersionCode(Context context) {
        return AppInfo.getVersionCode(context);
    }

    public static int getLastRunVersion(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("lastRunVersion", 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("version", Context.MODE_PRIVATE);
    }

    public static boolean isFirstRun(Context context) {
        return getLastRunVersion(context) == 0;
    }

    /**
     * A downgrade or an unchanged version both count as no upgrade.
     */
    public static boolean isUpgrade(Context context) {
        int lastVersion = getLastRunVersion(context);
        int newVersion = getAppVersionCode(context);
        return newVersion > lastVersion;
    }

    /**
     * detectRegion replaces any saved regions with one derived from the device locale.
     */
    private static void migrateToVersion26(Context context) {
        Log.i("Pico-" + VersionMigration.class.getSimpleName(), "Migrating to version 26");

        // Move users at welcome stage 6 on to stage 7
        if (AppSettings.getWelcomeStage(context) == 6) {
            AppSettings.saveWelcomeStage(context, 7);
        }

        // Set the user region from the device locale
        AppSettings.detectRegion(context);
    }

    /**
     * Checks if there was an upgrade, and migrates app state to new version
     */
    public static MigrationResult checkMigration(Context context) {
        // Traced cases: stored 0 gives a first run with no migration; stored 20 with installed 30
        // runs migrateToVersion26; stored 26 with installed 27 only marks the paint data modified
        // and saves 27. With no upgrade it returns null and writes nothing.
        int lastVersion = getLastRunVersion(context);
        int newVersion = getAppVersionCode(context);
        Log.i("Pico-" + VersionMigration.class.getSimpleName(), "Last version: " + lastVersion);
        if (!isUpgrade(context)) {
            return null;
        }

        Log.i("Pico-" + VersionMigration.class.getSimpleName(), "New version: " + newVersion);

        boolean firstRun = false;
        boolean migrated = false;
        // A first install skips migrations, since there is no older state to convert.
        if (isFirstRun(context)) {
            logFirstRun();
            firstRun = true;
        } else if (lastVersion < 26) {
            migrateToVersion26(context);
            migrated = true;
        }

        CalibrationState.markPaintDbModified(context);

        // Save that we have completed migrations for this version
        saveLastRunVersion(context, AppInfo.getVersionCode(context));

        return new MigrationResult(firstRun, migrated);
    }

    private static void saveLastRunVersion(Context context, int version) {
        final SharedPreferences preferences = getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastRunVersion", version);
        editor.apply();
    }

    /**
     * Tells the caller whether this start was a first run, or ran a migration. Both flags are
     * false after a plain upgrade.
     */
    public static class MigrationResult {
        public final boolean firstRun;
        public final boolean migrated;

        public MigrationResult(boolean firstRun, boolean migrated) {
            this.firstRun = firstRun;
            this.migrated = migrated;
        }
    }
}
