/*
 * Robolectric test of the review request that MainActivity shows when it is due: a rating opens
 * the store page, after which the request is not due again even once its time is moved back into
 * the past.
 */
package com.zalbevia.pico.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The review request the home screen shows when it is due, and what each answer keeps. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRequestDialogTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
        // Stored before each activity is built, so the home screen sets up with it.
        AppSettings.saveWelcomeStage(app, 8);
    }

    @Test
    public void dueRequestShowsOnTheHomeScreenAndRateOpensTheStore() {
        // Made due before the home screen is built, so it shows the dialog at setup.
        makeDue();
        Dialog dialog = homeDialog();
        assertTrue(dialog instanceof ReviewRequestDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnAffirm).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string is the failure message, so a mismatch shows the whole link.
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + app.getPackageName()));
        // Once rated, moving the time back again must not make the request due.
        makeDue();
        assertFalse(AppSettings.shouldRequestReview(app));
    }

    private Dialog homeDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(300);
        return ShadowDialog.getLatestDialog();
    }

    /** Moves the scheduled request into the past, as time passing would. */
    private void makeDue() {
        // commit writes synchronously, so the value is in place before the next read.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putLong("reviewRequestTime", 0L).commit();
    }
}
