/*
 * Exercises the settings screen opened from the main screen and the screens it leads to: the
 * serial read from a simulated device, the RGB and CMYK profile pickers, the region and
 * matching-collection lists, and the Lab adjustment dialog. Each test checks what AppSettings
 * holds after the user's actions, so the choices outlive the screens. setUp stores welcome stage 8
 * before any screen opens, and tearDown powers off the simulated device only where one was
 * started. openSettings reaches settings from the main screen; pick ticks a picker row and hands
 * its result back to the screen that opened it.
 */
package com.zalbevia.pico.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.UserRegion;
import com.zalbevia.pico.dialog.LabDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The settings screen, reached from the drawer, and the choices it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    private SimulatedPico device;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        // Stage 8 is what the welcome checklist stores when Done ends the welcome, so these
        // screens open past the welcome steps.
        AppSettings.saveWelcomeStage(app, 8);
    }

    @After
    public void tearDown() {
        // Only the serial test starts a device; in the others the field stays null, hence the
        // check.
        if (device != null) {
            device.powerOff();
        }
    }

    @Test
    public void settingsShowTheDeviceSerialAndKeepTheColourProfiles() throws Exception {
        device = Host.startDevice();
        SettingsActivity settings = openSettings();
        TextView serial = settings.findViewById(R.id.lblPicoSerial);
        Host.waitFor(() -> serial.getVisibility() == View.VISIBLE);
        assertEquals("50-49-43-4F-00-00-12-34", serial.getText().toString());

        Swatch violet = new UserSwatch(new LabColor(40, 50, -60));
        // Converted before any profile is picked, this gives the default display hex that the
        // conversion after the picks must differ from.
        String srgb = ColorConverter.getInstance(app).toDisplayRgb(violet).toHexString();
        settings.findViewById(R.id.btnColorSettings).performClick();
        ColorSettingsActivity colors = Host.follow(settings);
        colors.findViewById(R.id.itemRgbColorProfile).performClick();
        // Row 1 of the RGB picker and row 2 of the CMYK picker are the choices whose names and
        // stored key are checked below.
        pick(colors, 1);
        colors.findViewById(R.id.itemCmykColorProfile).performClick();
        pick(colors, 2);

        assertEquals("Adobe RGB", subtitle(colors, R.id.itemRgbColorProfile));
        assertEquals("GRACoL2013", subtitle(colors, R.id.itemCmykColorProfile));
        // The screens' colour conversions read the chosen profiles.
        assertNotEquals(srgb, ColorConverter.getInstance(app).toDisplayRgb(violet).toHexString());
        // Besides the index, the CMYK choice can be read back as a key string.
        assertEquals("gracol2013", AppSettings.getCmykProfileKey(app));
    }

    @Test
    public void pickerLeftUnchangedSavesNothing() throws Exception {
        ColorSettingsActivity colors = Robolectric.buildActivity(ColorSettingsActivity.class).setup().get();
        colors.findViewById(R.id.itemCmykColorProfile).performClick();
        Intent request = shadowOf(colors).peekNextStartedActivityForResult().intent;
        // With nothing stored, the CMYK picker opens with index 0 as its default; the fallback of
        // -1 makes a missing extra fail rather than pass as 0.
        assertEquals(0, request.getIntExtra(ListSelectActivity.EXTRA_DEF_INDEX, -1));
        ListSelectActivity list = Host.follow(colors);
        // Leaving the picker by back without ticking a row must give RESULT_CANCELED, so the
        // opening screen gets nothing to save.
        list.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void cmykPickIsKeptWhenTheScreenIsRecreated() throws Exception {
        // The controller is kept so the same screen can be recreated while its picker request is
        // still pending.
        org.robolectric.android.controller.ActivityController<ColorSettingsActivity> controller =
                Robolectric.buildActivity(ColorSettingsActivity.class).setup();
        controller.get().findViewById(R.id.itemCmykColorProfile).performClick();
        Intent request = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        // Recreating before the result arrives checks that the pending CMYK request survives; the
        // reply is then delivered to the new instance.
        controller.recreate();
        // The reply carries index 2, which must land on the CMYK setting and leave RGB at its
        // default of 0.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(ListSelectActivity.EXTRA_SELECTED_INDEX, 2));
        assertEquals(2, AppSettings.getCmykColorProfile(app));
        assertEquals(0, AppSettings.getRgbColorProfile(app));
    }

    @Test
    public void regionsAndMatchingCollectionsAreKept() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btnSetRegion).performClick();
        RegionActivity regions = Host.follow(settings);
        RecyclerView regionList = regions.findViewById(R.id.list);
        // The row helper from the cloudshare tests finds a list row by its text; the idle after
        // tapping the Europe row gives the list time before Austria is looked up.
        com.zalbevia.pico.ui.activity.cloudshare.ShareTest.row(regionList, "Europe").performClick();
        Host.idle(300);
        com.zalbevia.pico.ui.activity.cloudshare.ShareTest.row(regionList, "Austria").performClick();
        assertTrue(AppSettings.getRegions(app).contains(UserRegion.EuropeAustria));

        // Only the count is compared, so the check holds whether the tapped row was added to or
        // taken out of the kept collections; hence the absolute difference of 1, read after
        // leaving by back.
        int before = AppSettings.getMatchCollections(app).size();
        settings.findViewById(R.id.btnChangeMatchingCollections).performClick();
        Activity matching = Host.follow(settings);
        RecyclerView list = matching.findViewById(R.id.list);
        View header = com.zalbevia.pico.ui.activity.cloudshare.ShareTest.row(list, "North America");
        header.performClick();
        Host.idle(300);
        // Taps the row directly below the North America header, which was expanded by the tap on
        // it just before.
        list.getChildAt(list.indexOfChild(header) + 1).performClick();
        matching.onBackPressed();
        assertEquals(1, Math.abs(AppSettings.getMatchCollections(app).size() - before));
    }

    @Test
    public void labAdjustmentIsKeptPerAxis() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btnRawAdjustment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekL)).setProgress(165);
        ((SeekBar) dialog.findViewById(R.id.seekA)).setProgress(130);
        ((SeekBar) dialog.findViewById(R.id.seekB)).setProgress(180);
        // The expected values fit (progress − 150) / 10 on every axis: 165 gives 1.5, 130 gives −2
        // and 180 gives 3.
        dialog.findViewById(R.id.btnOk).performClick();
        Host.idle(300);
        assertEquals(1.5f, AppSettings.getLAdjustment(app), 0.001f);
        assertEquals(-2f, AppSettings.getAAdjustment(app), 0.001f);
        assertEquals(3f, AppSettings.getBAdjustment(app), 0.001f);

        // Reopened, the dialog starts from the kept values.
        settings.findViewById(R.id.btnRawAdjustment).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening turns the stored values back into the same progress, so the mapping must go
        // both ways without loss at these steps.
        assertEquals(165, ((SeekBar) again.findViewById(R.id.seekL)).getProgress());
        assertEquals(130, ((SeekBar) again.findViewById(R.id.seekA)).getProgress());
        assertEquals(180, ((SeekBar) again.findViewById(R.id.seekB)).getProgress());

        // One dialog object shown a second time takes its view along.
        LabDialog lab = new LabDialog(settings, 0, 0, 0, (b, l, a) -> { });
        // Zero start values and a callback that does nothing limit this check to the dialog's view
        // surviving a second show.
        lab.show();
        lab.show();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.seekL));
    }

    private SettingsActivity openSettings() throws Exception {
        // Opens settings as a user does, through the main screen's settings button, and returns
        // the activity that click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        return Host.follow(main);
    }

    /** Ticks the row in the picker the screen opened, goes back, and hands the result back as Android would. */
    private static void pick(Activity from, int row) throws Exception {
        // The request is read before following, because receiveResult must be given the same
        // intent the screen started with.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        ListSelectActivity list = Host.follow(from);
        ((RecyclerView) list.findViewById(R.id.list)).getChildAt(row).performClick();
        // Leaving by back ends the picker and sets the result code and intent that are passed on
        // below.
        list.onBackPressed();
        // Robolectric does not deliver results between activities by itself, so the picker's code
        // and intent are handed to the opening screen here.
        shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Reads the subtitle label inside the item with the given id as a plain string.
     */
    private static String subtitle(Activity activity, int item) {
        return ((TextView) activity.findViewById(item).findViewById(R.id.lblSubtitle)).getText().toString();
    }
}
