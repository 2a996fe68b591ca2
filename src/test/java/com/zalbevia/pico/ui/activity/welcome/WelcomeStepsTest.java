/*
 * Opens each welcome checklist step from a checklist built at a chosen stage. For each step it
 * checks the content, and that returning marks the step's item checked. checklistAt saves the
 * stage to AppSettings before building the activity, so the earlier steps count as done. The tests
 * cover the guide steps, pairing, zeroing and capturing with a simulated sensor, the region and
 * collection choices, and the user type saved to the account. open, item and row from UserSteps
 * and back from Screens move between a step and the checklist. Within a test the steps run in
 * stage order, since returning from them advances the stored stage.
 */
package com.zalbevia.pico.ui.activity.welcome;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.welcome.UserSteps.item;
import static com.zalbevia.pico.ui.activity.welcome.UserSteps.open;
import static com.zalbevia.pico.ui.activity.welcome.UserSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.UserRegion;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.dialog.CalibrateDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.util.EnumLabels;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeStepsTest {
    private Application app;
    private LoopbackServer server;
    /**
     * Started only by the sensor test and null in the others, so tearDown checks it.
     */
    private SimulatedPico device;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        if (device != null) {
            device.powerOff();
        }
        server.stop();
    }

    /**
     * The stage is saved before the activity is built so the checklist already sees it when setup
     * runs.
     */
    private WelcomeChecklistActivity checklistAt(int stage) {
        AppSettings.saveWelcomeStage(app, stage);
        return Robolectric.buildActivity(WelcomeChecklistActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guideStepsShowTheirTextAndVideosAndReportBack() throws Exception {
        WelcomeChecklistActivity checklist = checklistAt(0);
        Activity box = open(checklist, R.id.btnBox);
        // Only a fragment of the box step's text is checked: the word cap.
        assertTrue(text(box, R.id.lblText).contains("cap"));
        back(box, checklist);
        Activity turningOn = open(checklist, R.id.btnTurningOn);
        // A positive width shows the video view was laid out, not just inflated.
        assertTrue(turningOn.findViewById(R.id.videoView).getWidth() > 0);
        back(turningOn, checklist);
        assertTrue(item(checklist, R.id.btnTurningOn).isChecked());
        // Opening and returning from the box and turning-on steps moves the stored stage from 0 to
        // 2.
        assertEquals(2, AppSettings.getWelcomeStage(app));

        // Sets the app feature flag, then rebuilds the checklist at stage 8 for the later guide
        // steps.
        AppSettings.markWelcomeAppFeatureComplete(app);
        checklist = checklistAt(8);
        for (int id : new int[]{R.id.btnCharging, R.id.btnLanyard, R.id.btnTurningOff}) {
            Activity step = open(checklist, id);
            assertFalse(text(step, R.id.lblText).isEmpty());
            back(step, checklist);
            assertTrue(item(checklist, id).isChecked());
        }

        Activity light = open(checklist, R.id.btnLight);
        ViewPager pager = light.findViewById(R.id.pager);
        // The light step's pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Only after moving to the last page and idling does the test expect all three pages as
        // children, each with its own video view.
        pager.setCurrentItem(2);
        Host.idle(500);
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(pager.getChildAt(i).findViewById(R.id.videoView) != null);
        }
        back(light, checklist);
        assertTrue(item(checklist, R.id.btnLight).isChecked());
    }

    @Test
    public void pairingZeroingAndCapturingWithTheSensor() throws Exception {
        // In a full build play-services-basement's manifest puts this into the app's manifest.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The metadata bundle can be null, so it is created first; a version key that is already
        // present is left as it is.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        if (!info.applicationInfo.metaData.containsKey("com.google.android.gms.version")) {
            // The value put under the key is the google_play_services_version integer from the
            // app's resources.
            info.applicationInfo.metaData.putInt("com.google.android.gms.version",
                    app.getResources().getInteger(R.integer.google_play_services_version));
        }

        // Stage 2 is the point the first test reaches after the box and turning-on steps.
        WelcomeChecklistActivity checklist = checklistAt(2);
        Activity pairing = open(checklist, R.id.btnPairing);
        assertEquals(app.getString(R.string.locating), text(pairing, R.id.lblStatus));
        device = Host.startDevice();
        // Polls until the label reads paired, because the time connection takes varies.
        Host.waitFor(() -> app.getString(R.string.paired).equals(text(pairing, R.id.lblStatus)));
        back(pairing, checklist);
        assertTrue(item(checklist, R.id.btnPairing).isChecked());

        Activity zeroing = open(checklist, R.id.btnCalibrate);
        // The start button is enabled here, with the device paired in the step before.
        assertTrue(zeroing.findViewById(R.id.btnStart).isEnabled());
        zeroing.findViewById(R.id.btnStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalibrateDialog);
        dialog.findViewById(R.id.btnCalibrate).performClick();
        // Waits for the calibration dialog to close before the zeroing result text is read.
        Host.waitFor(() -> !dialog.isShowing());
        assertTrue(text(zeroing, R.id.lblText).startsWith("Pico is zeroed"));
        back(zeroing, checklist);
        // Pairing and zeroing take the stored stage from 2 to 4.
        assertEquals(4, AppSettings.getWelcomeStage(app));

        Activity capturing = open(checklist, R.id.btnCapturing);
        // Each row holds L, a and b for one button press, and the device has to accept every
        // press.
        float[][] colours = {{50, 40, 20}, {80, -20, 30}, {30, 5, -40}};
        for (float[] lab : colours) {
            assertTrue(device.pressButton(lab[0], lab[1], lab[2]));
            Host.idle(500);
        }
        // Capturing during the welcome step stays on this screen rather than opening another
        // activity.
        assertNull(shadowOf(capturing).getNextStartedActivity());
        RecyclerView grid = capturing.findViewById(R.id.list);
        assertEquals(3, grid.getChildCount());
        // With three swatches in the grid, the video is hidden.
        assertEquals(View.GONE, capturing.findViewById(R.id.videoView).getVisibility());
        // The same three captures are stored as captured colours in the palette repository.
        List<Swatch> captured = PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches;
        assertEquals(3, captured.size());
        back(capturing, checklist);
        assertTrue(item(checklist, R.id.btnCapturing).isChecked());
    }

    @Test
    public void regionAndCollectionsAreKeptInSettings() throws Exception {
        // Stage 5 reaches the region step.
        WelcomeChecklistActivity checklist = checklistAt(5);
        Activity region = open(checklist, R.id.btnRegion);
        RecyclerView regions = region.findViewById(R.id.list);
        // Asia is clicked first and then Asia Japan; the settings only have to contain the Japan
        // region afterwards.
        row(regions, EnumLabels.getRegionLabel(app, UserRegion.Asia), false).performClick();
        row(regions, EnumLabels.getRegionLabel(app, UserRegion.AsiaJapan), true).performClick();
        assertTrue(AppSettings.getRegions(app).contains(UserRegion.AsiaJapan));
        back(region, checklist);
        assertTrue(item(checklist, R.id.btnRegion).isChecked());

        Activity collections = open(checklist, R.id.btnCollections);
        RecyclerView list = collections.findViewById(R.id.list);
        // Takes the child at position 1 and remembers its label to compare with the collection
        // saved on return.
        View first = list.getChildAt(1);
        String name = ((TextView) first.findViewById(R.id.lbl)).getText().toString();
        first.performClick();
        back(collections, checklist);
        List<SwatchCollection> kept = AppSettings.getMatchCollections(app);
        // One click keeps exactly one collection, saved under the clicked row's full name.
        assertEquals(1, kept.size());
        assertEquals(name, kept.get(0).getFullName());
        assertTrue(item(checklist, R.id.btnCollections).isChecked());
    }

    @Test
    public void userTypeIsSavedToTheAccount() throws Exception {
        // A signed-in account is created because the user type is written to it.
        TestAccounts.create(app, server, "ann@example.com", true);
        WelcomeChecklistActivity checklist = checklistAt(7);
        Activity userType = open(checklist, R.id.btnUserType);
        row(userType.findViewById(R.id.list), EnumLabels.getUserTypeLabel(app, UserType.Designer), false).performClick();
        // The type is sent when the user leaves with back; the test waits for the activity to
        // finish before returning its result to the checklist.
        userType.onBackPressed();
        Host.waitFor(userType::isFinishing);
        Host.returnResult(userType, checklist);
        // The account's user afterwards equals the Designer type.
        assertEquals(UserType.Designer, PaletteApi.getInstance(app).getUser());
        assertTrue(item(checklist, R.id.btnUserType).isChecked());
    }
}
