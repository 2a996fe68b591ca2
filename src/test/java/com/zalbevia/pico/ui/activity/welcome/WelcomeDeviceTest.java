/*
 * Drives the welcome pairing screen under Robolectric against a simulated sensor. One test checks
 * the status label as the device appears and then disappears. The other checks what the screen
 * does when location permission is denied and Bluetooth is off. Each test builds the activity
 * fresh, with the application taken from Host.prepare. tearDown powers off any device a test
 * started, then idles the host.
 */
package com.zalbevia.pico.ui.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The welcome's pairing step when the sensor is lost, or permission or Bluetooth is missing. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDeviceTest {
    private Application app;
    /**
     * Only the test that starts a device sets this, and it stays null in the other test, which is
     * why tearDown checks it before powering off.
     */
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
        // Runs after the power-off in every case, so any work the test left queued gets host time
        // before teardown ends.
        Host.idle(10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pairingShowsTheDevicePairedAndLostAgain() {
        WelcomePairingActivity pairing = Robolectric.buildActivity(WelcomePairingActivity.class).setup().get();
        // Lets the screen start looking; with no device running, the status has to read locating.
        Host.idle(300);
        assertEquals(app.getString(R.string.locating), text(pairing, R.id.lblStatus));

        pico = Host.startDevice();
        // The longer idle gives discovery and connection time to finish before the label is
        // expected to read paired.
        Host.idle(1500);
        assertEquals(app.getString(R.string.paired), text(pairing, R.id.lblStatus));

        pico.powerOff();
        // After the device powers off, the screen goes back to locating rather than staying on
        // paired.
        Host.idle(200);
        assertEquals(app.getString(R.string.locating), text(pairing, R.id.lblStatus));
    }

    @Test
    public void pairingWithoutPermissionOrBluetoothSaysWhatIsMissing() {
        // Denying fine location and disabling the adapter before setup sends the activity down
        // both missing-requirement paths in one run.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WelcomePairingActivity pairing = Robolectric.buildActivity(WelcomePairingActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(pairing).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The permission result is passed in by hand because the request is only recorded, not
        // answered; the denial should produce the toast and then a request to enable Bluetooth.
        pairing.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.loc_permission_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(pairing).getNextStartedActivity().getAction());
        // With permission and Bluetooth both refused, the scanner holds no connection.
        assertNull(PicoScanner.getInstance(app).getConnection());
    }
}
