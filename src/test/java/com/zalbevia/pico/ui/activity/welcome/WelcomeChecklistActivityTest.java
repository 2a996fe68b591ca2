/*
 * Checks the welcome checklist: which items are enabled and ticked at each stored stage, how
 * returning from a step raises the stage, and that Done ends the welcome. It also checks that the
 * optional items open only once a subscription has been chosen, and that the stage never goes
 * down. The stage lives in AppSettings and is saved before the checklist is built when a test
 * needs a later start. Steps are opened with UserSteps.open and left through Screens.back.
 */
package com.zalbevia.pico.ui.activity.welcome;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.welcome.UserSteps.item;
import static com.zalbevia.pico.ui.activity.welcome.UserSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.activity.account.NewSubscriptionActivity;
import com.zalbevia.pico.ui.view.CircleCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeChecklistActivityTest {
    /**
     * At stage 8 these items stay disabled until a subscription has been chosen, and are then all
     * enabled.
     */
    private static final int[] OPTIONAL = {R.id.btnCharging, R.id.btnLanyard, R.id.btnTurningOff, R.id.btnLight};

    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a fresh checklist, so it reads whatever stage is stored at that moment.
     */
    private WelcomeChecklistActivity checklist() {
        return Robolectric.buildActivity(WelcomeChecklistActivity.class).setup().get();
    }

    @Test
    public void itemsEnableAndTickByStageAsStepsReturnAndDoneEndsTheWelcome() throws Exception {
        WelcomeChecklistActivity checklist = checklist();
        assertTrue(item(checklist, R.id.btnBox).card.isEnabled());
        assertFalse(item(checklist, R.id.btnTurningOn).card.isEnabled());
        // A disabled item starts no step, so open returns null.
        assertNull(open(checklist, R.id.btnTurningOn));

        // Returning from the box step raises the stage to 1: box is ticked, turning on becomes
        // enabled but unticked, and pairing stays disabled.
        back(open(checklist, R.id.btnBox), checklist);
        assertTrue(item(checklist, R.id.btnBox).isChecked());
        assertTrue(item(checklist, R.id.btnTurningOn).card.isEnabled());
        assertFalse(item(checklist, R.id.btnTurningOn).isChecked());
        assertFalse(item(checklist, R.id.btnPairing).card.isEnabled());
        assertEquals(1, AppSettings.getWelcomeStage(app));

        // Done stores stage 8 and closes the checklist.
        checklist.findViewById(R.id.layDone).performClick();
        assertEquals(8, AppSettings.getWelcomeStage(app));
        assertTrue(checklist.isFinishing());
    }

    @Test
    public void subscriptionAndStatusLightResultsTickTheirOwnItems() throws Exception {
        AppSettings.saveWelcomeStage(app, 8);
        WelcomeChecklistActivity checklist = checklist();
        for (int id : OPTIONAL) {
            assertFalse(item(checklist, id).card.isEnabled());
        }

        // Returning from the subscription step ticks only that item, sets the Done label to
        // lets_go and enables every optional item.
        Activity subscription = open(checklist, R.id.btnChooseSubscription);
        assertTrue(subscription instanceof NewSubscriptionActivity);
        back(subscription, checklist);
        assertTrue(item(checklist, R.id.btnChooseSubscription).isChecked());
        assertFalse(item(checklist, R.id.btnLight).isChecked());
        assertEquals(app.getString(R.string.lets_go), ((TextView) checklist.findViewById(R.id.lblDone)).getText().toString());
        for (int id : OPTIONAL) {
            assertTrue(item(checklist, id).card.isEnabled());
        }

        // The status light step is kept as its own flag in AppSettings, apart from the stage.
        back(open(checklist, R.id.btnLight), checklist);
        assertTrue(item(checklist, R.id.btnLight).isChecked());
        assertTrue(AppSettings.isWelcomeStatusLightComplete(app));

        // Shown at once while fading out, the done card stays shown.
        CircleCard done = checklist.findViewById(R.id.btnDone);
        // After these two calls and a 500 ms idle, the alpha must be exactly 1, with zero
        // tolerance.
        done.setVisibleState(false, true);
        done.setVisibleState(true, false);
        Host.idle(500);
        assertEquals(1f, done.getAlpha(), 0);
    }

    @Test
    public void stageNeverGoesBackAndCancelledStepsChangeNothing() throws Exception {
        // Stage 5 is already past the box step, so finishing it again must leave the stage at 5,
        // and capturing shows as ticked.
        AppSettings.saveWelcomeStage(app, 5);
        WelcomeChecklistActivity checklist = checklist();
        back(open(checklist, R.id.btnBox), checklist);
        assertEquals(5, AppSettings.getWelcomeStage(app));
        assertTrue(item(checklist, R.id.btnCapturing).isChecked());

        // the region step left with no region ticked gives no result
        WelcomeRegionActivity region = open(checklist, R.id.btnRegion);
        // Passing true picks the North America row that has a check box, not the header of that
        // name; after the tap no region is stored.
        UserSteps.row(region.findViewById(R.id.list), "North America", true).performClick();
        assertTrue(AppSettings.getRegions(app).isEmpty());
        back(region, checklist);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(region).getResultCode());
        // The cancelled region step leaves the stage at 5 and its item unticked.
        assertEquals(5, AppSettings.getWelcomeStage(app));
        assertFalse(item(checklist, R.id.btnRegion).isChecked());
    }
}
