/*
 * Drives the home screen's device widgets from the connection events that BaseActivity routes to
 * it: the scan button state, the battery view, the average-mode button and the buffer of samples
 * collected toward an average. onCreate runs the version migration and starts the collections
 * reset task before wiring the views. On resume the views are synced to the current connection,
 * and then a review request may be shown. A final sample clears the buffer and is then stored by
 * the base class, which opens its colour data.
 */
package com.zalbevia.pico.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.VersionMigration;
import com.zalbevia.pico.dialog.ReviewRequestDialog;
import com.zalbevia.pico.task.ResetCollectionsTask;
import com.zalbevia.pico.ui.activity.capturedcolors.CapturedColorsActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionsActivity;
import com.zalbevia.pico.ui.activity.comparecolors.CompareColorsLandingActivity;
import com.zalbevia.pico.ui.activity.projects.ProjectsLandingActivity;
import com.zalbevia.pico.ui.activity.welcome.WelcomeStartActivity;
import com.zalbevia.pico.ui.view.AverageModeButton;
import com.zalbevia.pico.ui.view.BatteryView;
import com.zalbevia.pico.ui.view.PicoButton;
import com.zalbevia.pico.ui.view.ScansBufferView;
import com.zalbevia.pico.util.AppInfo;

/**
 * The launcher and home screen: starts the welcome on first run, then scans with the device and
 * leads to the captured colours, collections, comparisons and projects.
 */
public final class MainActivity extends DrawerActivity {
    /**
     * These views are looked up in onCreate; the device callbacks below use them, so they rely on
     * onCreate having run.
     */
    private PicoButton picoButton;
    private AverageModeButton averageModeButton;
    private ScansBufferView scansBufferView;
    private BatteryView batteryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This calls super.onCreate and sets the layout, so it must come before any findViewById
        // below.
        createWithLayout(savedInstanceState, R.layout.activity_main);
        VersionMigration.checkMigration(this);
        new ResetCollectionsTask(this).start();

        picoButton = findViewById(R.id.btnPico);
        averageModeButton = findViewById(R.id.btnAverageMode);
        scansBufferView = findViewById(R.id.scansBuffer);
        batteryView = findViewById(R.id.battery);

        picoButton.setOnClickListener(v -> onPicoClick());
        averageModeButton.setOnAverageModeChangeListener(mode -> {
            scansBufferView.setAverageMode(mode);
            // The connection drops a partial average when its mode changes, so its dots go too.
            scansBufferView.clearScans();
            // A mode chosen while disconnected is only shown. On connecting, updateDeviceViews
            // replaces it with the device's own mode.
            if (getConnectedDevice() != null) {
                getConnectedDevice().setSampleMode(mode);
            }
        });

        // The welcome opens on top while the stored stage is below 8; onResume uses the same
        // threshold to keep the review prompt away until then.
        if (AppSettings.getWelcomeStage(this) < 8) {
            startActivity(new Intent(this, WelcomeStartActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, which has already made this screen the connection's listener
        // or started the device search.
        updateDeviceViews();
        if (AppSettings.getWelcomeStage(this) >= 8 && AppSettings.shouldRequestReview(this)) {
            showReviewRequest();
        }
    }

    private void showReviewRequest() {
        ReviewRequestDialog dialog = new ReviewRequestDialog(this);
        dialog.setReviewListener(new ReviewRequestDialog.ReviewListener() {
            @Override
            public void onLater() {
                // Later only reschedules, while Never and the affirmative answer both mark the
                // request complete so it is not asked again; the affirmative answer also opens
                // this package's store page.
                AppSettings.scheduleLaterReviewRequest(MainActivity.this);
            }

            @Override
            public void onNever() {
                AppSettings.markReviewRequestComplete(MainActivity.this);
            }

            @Override
            public void onAffirm() {
                AppSettings.markReviewRequestComplete(MainActivity.this);
                AppInfo.openStore(MainActivity.this, getPackageName());
            }
        });
        dialog.show();
    }

    private void onPicoClick() {
        PicoConnection connection = getConnectedDevice();
        // With no device, the click starts the device search with this screen as callback. With a
        // device, the button shows Scanning until onReset or a new device state resets it.
        if (connection == null) {
            PicoScanner.getInstance(this).startScan(this);
        } else {
            picoButton.setState(PicoButton.ButtonState.Scanning, true);
            connection.startScan();
        }
    }

    private void updateDeviceViews() {
        PicoConnection connection = getConnectedDevice();
        // The battery view is made INVISIBLE rather than GONE, so the layout keeps its space.
        picoButton.setState(connection == null ? PicoButton.ButtonState.Disconnected : PicoButton.ButtonState.Ready, true);
        batteryView.setVisibility(connection == null ? View.INVISIBLE : View.VISIBLE);
        if (connection != null) {
            averageModeButton.setAverageMode(connection.getSampleMode());
            scansBufferView.setAverageMode(connection.getSampleMode());
        }
        updateBatteryView();
    }

    /** Shows the battery as the drawer does: a full sensor (Charged) reads 100%. */
    private void updateBatteryView() {
        PicoConnection connection = getConnectedDevice();
        if (connection == null) {
            // With no connection the view keeps whatever it last showed; updateDeviceViews hides
            // it in that case.
            return;
        }
        batteryView.setPercent(connection.battery.getPercent());
        batteryView.setCharging(connection.battery.chargeState == PicoConnection.ChargeState.Charging);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        updateDeviceViews();
    }

    @Override
    public void onDisconnected() {
        // The base class clears the scanner's connection and may restart the search. The views are
        // then redrawn from whatever the scanner now reports.
        super.onDisconnected();
        scansBufferView.clearScans();
        updateDeviceViews();
    }

    @Override
    public void onBatteryLevel(int percent) {
        super.onBatteryLevel(percent);
        updateBatteryView();
    }

    @Override
    public void onChargeState(PicoConnection.ChargeState state) {
        super.onChargeState(state);
        updateBatteryView();
    }

    @Override
    public void onSample(LabColor color, boolean cap) {
        super.onSample(color, cap);
        if (getConnectedDevice() != null) {
            // Shows every sample the connection holds toward the current average, not only the
            // newest one.
            scansBufferView.setScans(getConnectedDevice().getSamples());
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Returns the button from Scanning to Ready, or to Disconnected if the device is gone.
        picoButton.setState(getConnectedDevice() == null ? PicoButton.ButtonState.Disconnected : PicoButton.ButtonState.Ready, true);
    }

    @Override
    public void onFinalSample(LabColor color, boolean cap) {
        // Cleared first, so the dots go even when the base class ignores the sample because
        // scanning is disabled, and before it opens the colour data screen.
        scansBufferView.clearScans();
        super.onFinalSample(color, cap);
    }

    public void onCapturedColorsClick(View view) {
        startActivity(new Intent(this, CapturedColorsActivity.class));
    }

    public void onCollectionsClick(View view) {
        startActivity(new Intent(this, CollectionsActivity.class));
    }

    public void onCompareColorsClick(View view) {
        startActivity(new Intent(this, CompareColorsLandingActivity.class));
    }

    public void onProjectsClick(View view) {
        startActivity(new Intent(this, ProjectsLandingActivity.class));
    }
}
