/*
 * Tests that AppSettings and CalibrationState read back what they store, and checks the values
 * they derive. These are the recalibration window, the review-request schedule shown by the home
 * screen, region detection from the locale, and version migration. Several tests write the raw
 * "state", "settings" and "version" preference files directly. This sets up times and old values
 * that the public calls would not produce.
 */
package com.zalbevia.pico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalbevia.pico.R;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    /**
     * Opens one of the app's private SharedPreferences files by name, so a test can read or
     * overwrite the raw keys behind the settings.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Job: what the settings screens save is read back the way the app reads it. */
    @Test
    public void settingsAndStateReadBackWhatWasSaved() throws Exception {
        AppSettings.saveRegions(app, EnumSet.of(UserRegion.Europe, UserRegion.EuropeUK));
        assertEquals(EnumSet.of(UserRegion.Europe, UserRegion.EuropeUK), AppSettings.getRegions(app));

        SwatchCollection meridian = PaletteRepository.findOfficialFolder(app, "Meridian - Trade");
        SwatchCollection mine = PicoDatabase.getInstance(app).createFolder("Mine");
        AppSettings.saveMatchCollections(app, Arrays.asList(meridian, mine));
        assertEquals(Arrays.asList(meridian, mine), AppSettings.getMatchCollections(app));
        // By this point the paint-database last-modified time is positive.
        assertTrue(CalibrationState.getPaintDbLastModified(app) > 0);
        // Deleting a chosen folder removes it from the match collections on the next read, leaving
        // only the official folder.
        PicoDatabase.getInstance(app).deleteFolder(mine.id);
        assertEquals(Collections.singletonList(meridian), AppSettings.getMatchCollections(app));

        AppSettings.saveRgbColorProfile(app, 1);
        // CMYK profile 7 reads back as the name GRACoL2013 and the key gracol2013. The Lab
        // adjustments are floats, so -2 prints as -2.0.
        AppSettings.saveCmykColorProfile(app, 7);
        AppSettings.saveLabAdjustment(app, 1.5f, -2f, 0.5f);
        assertEquals("Adobe RGB GRACoL2013 gracol2013 1.5 -2.0 0.5", AppSettings.getRgbProfileName(app) + " "
                + AppSettings.getCmykProfileName(app) + " " + AppSettings.getCmykProfileKey(app) + " "
                + AppSettings.getLAdjustment(app) + " " + AppSettings.getAAdjustment(app) + " "
                + AppSettings.getBAdjustment(app));

        // Welcome stage 8 alone does not complete the welcome; markWelcomeAppFeatureComplete is
        // needed as well.
        AppSettings.saveWelcomeStage(app, 8);
        assertFalse(AppSettings.isWelcomeComplete(app));
        AppSettings.markWelcomeAppFeatureComplete(app);
        assertTrue(AppSettings.isWelcomeComplete(app));
    }

    @Test
    public void recalibrationIsNeededAfterAnHourOrWithAnotherSensor() {
        assertTrue(CalibrationState.needsRecalibration(app, "PICO-1"));
        CalibrationState.saveCalibration(app, "PICO-1");
        assertFalse(CalibrationState.needsRecalibration(app, "PICO-1"));
        assertTrue(CalibrationState.needsRecalibration(app, "PICO-2"));

        // Writing lastCalibrationTime directly places the last calibration 59 minutes and then 61
        // minutes in the past. This checks the one-hour limit from both sides.
        long now = System.currentTimeMillis();
        prefs("state").edit().putLong("lastCalibrationTime", now - TimeUnit.MINUTES.toMillis(59)).commit();
        assertFalse(CalibrationState.needsRecalibration(app, "PICO-1"));
        prefs("state").edit().putLong("lastCalibrationTime", now - TimeUnit.MINUTES.toMillis(61)).commit();
        assertTrue(CalibrationState.needsRecalibration(app, "PICO-1"));
    }

    @Test
    public void homeScreenAsksForAReviewFiveDaysOnThenThreeDaysAfterLater() {
        AppSettings.saveWelcomeStage(app, 8);
        long start = System.currentTimeMillis();
        // The first home-screen launch shows no dialog and only schedules the review request five
        // days ahead.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertDueIn(5, start);

        // Setting reviewRequestTime to 1 ms before start makes the request due, so the next launch
        // shows the dialog.
        prefs("settings").edit().putLong("reviewRequestTime", start - 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        long later = System.currentTimeMillis();
        // Pressing Later reschedules the request three days from the click, so it is not due
        // straight afterwards.
        dialog.findViewById(R.id.btnLater).performClick();
        assertDueIn(3, later);
        assertFalse(AppSettings.shouldRequestReview(app));

        // "Never" ends the requests.
        prefs("settings").edit().putLong("reviewRequestTime", start - 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNever).performClick();
        // The request time is made due again after Never, yet no review request is due.
        prefs("settings").edit().putLong("reviewRequestTime", start - 1).commit();
        assertFalse(AppSettings.shouldRequestReview(app));
    }

    /**
     * Recovers the moment the request was scheduled by subtracting the given number of days from
     * reviewRequestTime, then checks it lies between from and now. For example, 5 days is
     * 432000000 ms.
     */
    private void assertDueIn(int days, long from) {
        long due = prefs("settings").getLong("reviewRequestTime", 0) - TimeUnit.DAYS.toMillis(days);
        assertTrue(due >= from && due <= System.currentTimeMillis());
    }

    @Test
    public void regionComesFromTheLocaleAndOldSettingsAreMigrated() {
        // The default locale is shared by the whole JVM, so it is restored in finally and later
        // tests do not inherit the changed one.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            // With no regions saved, the UK locale yields only EuropeUK.
            assertEquals(EnumSet.of(UserRegion.EuropeUK), AppSettings.getRegions(app));
            Locale.setDefault(Locale.CANADA);
            AppSettings.detectRegion(app);
            assertEquals(EnumSet.of(UserRegion.NorthAmerica), AppSettings.getRegions(app));
            // A region stored as a plain string under "region" is still read, here as AsiaJapan.
            prefs("settings").edit().putString("region", "asia_jp").commit();
            assertEquals(EnumSet.of(UserRegion.AsiaJapan), AppSettings.getRegions(app));

            // an update from a version before 26: welcome stage 6 moves on and the region is detected again
            prefs("version").edit().putInt("lastRunVersion", 25).commit();
            AppSettings.saveWelcomeStage(app, 6);
            Locale.setDefault(Locale.GERMANY);
            // The first check reports a migration, which moves the stage from 6 to 7 and detects
            // the region again from the German locale. The second call returns null, so the
            // migration runs once.
            assertTrue(VersionMigration.checkMigration(app).migrated);
            assertEquals(7, AppSettings.getWelcomeStage(app));
            assertEquals(EnumSet.of(UserRegion.EuropeGermany), AppSettings.getRegions(app));
            assertNull(VersionMigration.checkMigration(app));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
