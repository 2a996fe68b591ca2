/*
 * Drives the home screen under Robolectric and checks which screen each home button and drawer
 * item opens, using the class name of each started intent. Each test saves the welcome stage first
 * and only then builds the activity through startMain. Without that order the saved stage would
 * not be in place when the activity is created. started() consumes one queued intent per call, so
 * each click is paired with exactly one check.
 */
package com.zalbevia.pico.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.ui.activity.account.SubscriptionInfoActivity;
import com.zalbevia.pico.ui.activity.capturedcolors.CapturedColorsActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionsActivity;
import com.zalbevia.pico.ui.activity.comparecolors.CompareColorsLandingActivity;
import com.zalbevia.pico.ui.activity.help.HelpActivity;
import com.zalbevia.pico.ui.activity.projects.ProjectsLandingActivity;
import com.zalbevia.pico.ui.activity.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before every test; the tests call Host.prepare() again where they need the context
        // it returns.
        Host.prepare();
    }

    private void startMain() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(300);
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the start from
        // the latest unchecked click. If nothing is queued it returns null and this chain throws.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOnceTheWelcomeIsDoneOpensEachSection() {
        AppSettings.saveWelcomeStage(Host.prepare(), 8);
        startMain();
        // Nothing is started on launch, so with the stage saved the home screen stays in front.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnPico).getVisibility());
        // sections[i] is the screen expected from buttons[i], so both arrays must keep the same
        // length and order.
        Class<?>[] sections = {CapturedColorsActivity.class, CollectionsActivity.class,
                CompareColorsLandingActivity.class, ProjectsLandingActivity.class};
        int[] buttons = {R.id.btnCapturedColors, R.id.btnCollections, R.id.btnCompareColors, R.id.btnProjects};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(sections[i].getName(), started());
        }
    }

    @Test
    public void drawerOpensClosesAndOpensEachItem() {
        AppSettings.saveWelcomeStage(Host.prepare(), 8);
        startMain();
        // The first toggle must report true and the second false, matching open and then closed in
        // the test name.
        assertTrue(Host.toggleDrawer(main));
        assertFalse(Host.toggleDrawer(main));

        // The home item is expected to start MainActivity again, not just close the drawer.
        Class<?>[] screens = {HelpActivity.class, SubscriptionInfoActivity.class, SettingsActivity.class, MainActivity.class};
        int[] items = {R.id.btnHelp, R.id.btnPlans, R.id.btnSettings, R.id.btnHome};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        // Signed out, the account item opens the sign-in dialog; latest news opens its dialog.
        main.findViewById(R.id.itemAccountDrawer).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sign-in dialog is dismissed first. If the news item then opened nothing,
        // getLatestDialog would return this closed dialog and the check below would fail rather
        // than pass on it.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.btnLatestNews).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without a device the calibrate item stays disabled.
        assertFalse(main.findViewById(R.id.btnCalibrate).isEnabled());
    }
}
