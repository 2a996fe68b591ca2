/*
 * Robolectric tests of the home screen's device features with a SimulatedPico, using native
 * graphics for the screenshot. setUp starts the device before any test opens home, and tearDown
 * powers it off and idles so the disconnect is handled before the next test. Link state is read
 * from the PicoScanner connection, which is null while unlinked, and from the alpha of the labels
 * inside the device button.
 */
package com.zalbevia.pico.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.CalibrationState;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** The device jobs from the home screen, with the simulated sensor on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityDeviceTest {
    private Application app;
    private SimulatedPico pico;
    private MainActivity main;

    @Before
    public void setUp() {
        app = Host.prepare();
        AppSettings.saveWelcomeStage(app, 8);
        pico = Host.startDevice();
    }

    @After
    public void tearDown() {
        // The short idle lets the disconnect be processed before the test ends.
        pico.powerOff();
        Host.idle(10);
    }

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1500 ms covers the scan and pairing, since the tests expect a connection right after
        // this.
        Host.idle(1500);
    }

    private PicoConnection connection() {
        return PicoScanner.getInstance(app).getConnection();
    }

    private String batteryLabel() {
        return ((TextView) main.findViewById(R.id.lblBattery)).getText().toString();
    }

    /**
     * The label that is shown has alpha 1.
     */
    private float alpha(int picoButtonLabel) {
        return main.findViewById(R.id.btnPico).findViewById(picoButtonLabel).getAlpha();
    }

    private void toggleDrawer() {
        Host.toggleDrawer(main);
    }

    private void tap(int id) {
        // The click goes to the inner card view, not the outer item.
        main.findViewById(id).findViewById(R.id.card).performClick();
        Host.idle(300);
    }

    /**
     * The captured swatch travels to ColorDataActivity in the "extraSwatch" extra, and this helper
     * also checks which activity was started.
     */
    private UserSwatch openedSwatch() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ColorDataActivity.class.getName(), next.getComponent().getClassName());
        return (UserSwatch) next.getSerializableExtra("extraSwatch");
    }

    /**
     * Allows a difference of 0.01 on each component.
     */
    private static void assertLab(float l, float a, float b, LabColor lab) {
        assertEquals(l, lab.l, 0.01);
        assertEquals(a, lab.a, 0.01);
        assertEquals(b, lab.b, 0.01);
    }

    @Test
    public void pairsWithTheDeviceAndFollowsItsLink() {
        openHome();
        assertEquals("50-49-43-4F-00-00-12-34", connection().serial);
        assertEquals(1f, alpha(R.id.lblReady), 0);
        assertTrue(main.findViewById(R.id.btnCalibrate).isEnabled());

        // Losing power clears the connection, shows the disconnected label and "-" for battery,
        // and disables calibrate; powering on again reconnects with no tap.
        pico.powerOff();
        Host.idle(500);
        assertNull(connection());
        assertEquals(1f, alpha(R.id.lblDisconnected), 0);
        assertEquals("-", batteryLabel());
        assertFalse(main.findViewById(R.id.btnCalibrate).isEnabled());

        pico.powerOn();
        Host.idle(1500);
        assertNotNull(connection());
        assertEquals(1f, alpha(R.id.lblReady), 0);
    }

    @Test
    public void deviceButtonAndScanButtonCaptureColours() throws Exception {
        openHome();
        // A press of the device's own button opens the colour it reports, tagged with the device
        // serial.
        pico.pressButton(61.5f, -3.25f, 40f);
        Host.idle(300);
        UserSwatch pressed = openedSwatch();
        assertLab(61.5f, -3.25f, 40f, pressed.lab);
        assertEquals("50-49-43-4F-00-00-12-34", pressed.deviceSerial);

        // Three samples a colour: the dots fill as they come, and their mean is the final colour.
        tap(R.id.btnAverageMode);
        assertEquals(PicoConnection.SampleMode.Average3, connection().getSampleMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scansBuffer).getVisibility());
        float[][] placed = {{50, 10, -20}, {52, 12, -22}, {54, 14, -24}};
        for (int i = 0; i < placed.length; i++) {
            pico.placeOn(placed[i][0], placed[i][1], placed[i][2]);
            tap(R.id.btnPico);
            // After the first and second samples the buffer holds 1 and 2, and after the third it
            // is emptied as the colour is made.
            assertEquals(i < 2 ? i + 1 : 0, connection().getSamples().size());
        }
        // The mean of the three placed colours is (50+52+54)/3 = 52, (10+12+14)/3 = 12 and
        // (−20−22−24)/3 = −22.
        assertLab(52, 12, -22, openedSwatch().lab);

        List<Swatch> captured = PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches;
        // Two captures in all: the button press and the averaged colour, since the first two taps
        // in Average3 mode stored nothing.
        assertEquals(2, captured.size());
    }

    @Test
    public void drawerAndHomeShowBatteryAndCharging() throws Exception {
        openHome();
        toggleDrawer();
        // 85% is the simulated device's starting battery level.
        assertEquals("85%", batteryLabel());

        // While charging the label shows the charging string; once charged it shows 100% and the
        // battery view's percent field is 100.
        pico.setChargeState(PicoConnection.ChargeState.Charging);
        Host.idle(100);
        assertEquals(main.getString(R.string.charging), batteryLabel());
        pico.setChargeState(PicoConnection.ChargeState.Charged);
        Host.idle(100);
        assertEquals("100%", batteryLabel());
        assertEquals(100, (int) ReflectionHelpers.getField(main.findViewById(R.id.battery), "percent"));

        // Reopening the drawer asks the device again.
        pico.setChargeState(PicoConnection.ChargeState.NotCharging);
        // Closing and reopening the drawer makes it read the new 20% level.
        pico.setBatteryLevel(20);
        toggleDrawer();
        toggleDrawer();
        assertEquals("20%", batteryLabel());

        // Drawn as the platform draws for an app of its target SDK, where Canvas takes intersect and
        // difference clips only.
        toggleDrawer();
        // Version 34 is set only for the screenshot and put back to 0 in finally, so it cannot
        // leak into later tests.
        ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, 34));
        try {
            Host.screenshot(main, "home-battery-20");
        } finally {
            ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, 0));
        }
    }

    @Test
    public void drawerCalibrateRunsTheDialogToTheEnd() {
        openHome();
        toggleDrawer();
        main.findViewById(R.id.btnCalibrate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A device calibrated in no earlier test needs calibration; the tick shows on tapping, and
        // after a second the dialog closes and the state is cleared.
        assertTrue(CalibrationState.needsRecalibration(app, connection().serial));

        dialog.findViewById(R.id.btnCalibrate).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.aniTick).getVisibility());
        Host.idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(CalibrationState.needsRecalibration(app, connection().serial));
    }

    @Test
    public void calibrationResultAfterTheDeviceDroppedClosesTheDialog() {
        openHome();
        toggleDrawer();
        main.findViewById(R.id.btnCalibrate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCalibrate).performClick();
        // The link drops after calibrate is tapped, and onCapDetected is then called directly to
        // deliver the answer late; the dialog must still close.
        pico.powerOff();
        Host.idle(500);
        assertNull(connection());
        main.onCapDetected(true); // the device's answer, handled after the link dropped
        Host.idle(1000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bluetoothOffLeavesHomeDisconnectedUntilConnectIsTapped() {
        // With Bluetooth off the home screen stays unlinked, and after it is turned back on a tap
        // on the device button starts the connection.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openHome();
        assertNull(connection());
        assertEquals(1f, alpha(R.id.lblDisconnected), 0);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        tap(R.id.btnPico);
        Host.idle(1500);
        assertNotNull(connection());
        assertEquals(1f, alpha(R.id.lblReady), 0);
    }

    @Test
    public void noLocationPermissionFindsNoDevice() {
        // With fine location denied no device is found and home stays disconnected.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        openHome();
        assertNull(connection());
        assertEquals(1f, alpha(R.id.lblDisconnected), 0);
    }

    @Test
    public void aCommandThatTimesOutIsDroppedAndTheNextIsAnswered() {
        // The device answers nothing, so the drawer shows "-" for battery.
        pico.setResponding(false);
        openHome();
        toggleDrawer();
        assertEquals("-", batteryLabel());

        // The unanswered battery, charge and battery queries are dropped after 15 s each.
        Host.idle(45000);
        pico.setResponding(true);
        toggleDrawer();
        toggleDrawer();
        assertEquals("85%", batteryLabel());
    }
}
