package com.zalbevia.pico.ui.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.database.CalibrationState;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.util.TextFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome's device steps (pairing, zeroing, first capture) with the simulated sensor. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDeviceTest {
    private Application app;
    private SimulatedPico pico;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    @After
    public void tearDown() {
        if (pico != null) {
            pico.powerOff();
        }
        Host.idle(10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pairingShowsTheDevicePairedAndLostAgain() {
        WelcomePairingActivity pairing = Robolectric.buildActivity(WelcomePairingActivity.class).setup().get();
        Host.idle(300);
        assertEquals(app.getString(R.string.locating), text(pairing, R.id.lblStatus));

        pico = Host.startDevice();
        Host.idle(1500);
        assertEquals(app.getString(R.string.paired), text(pairing, R.id.lblStatus));
        assertEquals(Activity.RESULT_OK, shadowOf(pairing).getResultCode());
        assertEquals(3, shadowOf(pairing).getResultIntent().getIntExtra("resultDoneStage", 0));

        pico.powerOff();
        Host.idle(200);
        assertEquals(app.getString(R.string.locating), text(pairing, R.id.lblStatus));
    }

    @Test
    public void pairingWithoutPermissionOrBluetoothSaysWhatIsMissing() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WelcomePairingActivity pairing = Robolectric.buildActivity(WelcomePairingActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(pairing).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        pairing.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.loc_permission_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(pairing).getNextStartedActivity().getAction());
        assertNull(PicoScanner.getInstance(app).getConnection());
    }

    @Test
    public void zeroingRunsTheCalibrationOnTheConnectedDevice() {
        WelcomeCalibrateActivity calibrate = Robolectric.buildActivity(WelcomeCalibrateActivity.class).setup().get();
        assertFalse(calibrate.findViewById(R.id.btnStart).isEnabled());
        pico = Host.startDevice();
        Host.idle(1500);
        assertTrue(calibrate.findViewById(R.id.btnStart).isEnabled());

        calibrate.findViewById(R.id.btnStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCalibrate).performClick();
        Host.idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals(TextFormat.parseColorTags(app.getString(R.string.zero_your_device_complete_text)).toString(),
                text(calibrate, R.id.lblText));
        assertFalse(CalibrationState.needsRecalibration(app, PicoScanner.getInstance(app).getConnection().serial));
    }

    @Test
    public void capturingStepTakesTheScanItself() throws Exception {
        WelcomeCapturingActivity capturing = Robolectric.buildActivity(WelcomeCapturingActivity.class).setup().get();
        pico = Host.startDevice();
        Host.idle(1500);
        pico.pressButton(30, 5, -40);
        Host.idle(300);
        assertNull(shadowOf(capturing).getNextStartedActivity());
        assertEquals(5, shadowOf(capturing).getResultIntent().getIntExtra("resultDoneStage", 0));
        assertEquals(30, PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches.get(0).lab.l, 0.01);
    }
}
