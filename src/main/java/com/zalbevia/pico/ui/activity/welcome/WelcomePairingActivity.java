/*
 * Drives the pairing screen. While searching it shows a rotating progress animation with a looping
 * sound, when a scan stops it shows a pairing state, and once a connection exists it shows a
 * completed state. onCreate picks the starting state from the scanner's current connection, then
 * starts a chain of checks: location permission, then the location settings check through Google
 * Play services, then Bluetooth support and enablement. A refusal or failed check still falls
 * through to the Bluetooth check. The activity is its own Runnable and re-posts itself on the
 * progress view every 32 ms to step the rotation, so each state change first removes those
 * callbacks.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.BluetoothUtils;
import com.zalbevia.pico.util.PermissionUtils;
import com.zalbevia.pico.util.TextFormat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Shows the pairing animation while Pico is connecting
 */
public final class WelcomePairingActivity extends BaseActivity implements Runnable {

    // region Properties

    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code for the permission request; onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_LOCATION = 0;

    /**
     * Number of steps in one full turn, so each step rotates 360 / 24 = 15 degrees, and a full
     * turn takes 24 × 32 = 768 ms.
     */
    private static final int ROTATION_STEPS = 24;

    /**
     * Created looping in onCreate, then restarted and paused as the state changes, and released in
     * onDestroy.
     */
    private MediaPlayer pairingSound;
    private LottieAnimationView progressView;
    private TextView statusText;
    /**
     * Last applied step, kept in the range 0 to 23 by rotateProgress.
     */
    private int rotationStep;

    // endregion

    // region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_pairing);

        // get views
        progressView = findViewById(R.id.progress);
        statusText = findViewById(R.id.lblStatus);

        // set text
        TextView txtText = findViewById(R.id.lblText);
        txtText.setText(TextFormat.parseColorTags(getString(R.string.pairing_with_your_device_text)));

        // setup sound
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // MediaPlayer.create returns a player that is already prepared, so it can be started
        // directly.
        pairingSound = MediaPlayer.create(this, R.raw.sound_pairing);
        pairingSound.setLooping(true);

        // show completed state if already connected
        if (PicoScanner.getInstance(this).getConnection() != null) {
            // An existing connection skips the searching animation and sets the stage 3 result
            // right away.
            completePairing();
        } else {
            startPairingAnimation();
        }

        // check GPS
        checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        // Releasing the player and removing the posted runnable here ends the rotation loop, which
        // otherwise keeps re-posting itself.
        super.onDestroy();

        // release sound
        pairingSound.release();

        // remove animation callbacks
        progressView.removeCallbacks(this);
    }

    // endregion

    // region Permissions

    private void checkBluetooth() {

        // make sure Bluetooth is available
        if (!BluetoothUtils.hasLowEnergy(this)) {
            // Without Bluetooth Low Energy the check stops after the message, and no enable
            // request is made.
            Toast.makeText(this, R.string.btle_unsupported, Toast.LENGTH_LONG).show();
            return;
        }

        // request to enable Bluetooth if needed
        if (!BluetoothUtils.isBluetoothEnabled(this)) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Started without a result code, so the user's answer is not tracked here.
            startActivity(enableIntent);
        }
    }

    private void requestLocation() {

        // API < 23, no runtime permission needed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkBluetooth();
            return;
        }

        // access location callback
        final OnCompleteListener<LocationSettingsResponse> locationResultCallback =
                new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as an ApiException, which routes it into
                    // the status handling below.
                    task.getResult(ApiException.class);

                    // all location requirements are satisfied
                    checkBluetooth();
                } catch (ApiException exception) {

                    // location settings are not satisfied
                    switch (exception.getStatusCode()) {
                        // The system shows a dialog to turn location on. Its outcome arrives in
                        // onActivityResult under REQUEST_CHECK_SETTINGS, which then goes on to
                        // checkBluetooth.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {

                                // GPS needs to be enabled
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(WelcomePairingActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                Log.w("Pico-" + getClass().getSimpleName(), e);
                            } catch (ClassCastException e) {
                                Log.e("Pico-" + getClass().getSimpleName(), String.valueOf(e.getMessage()));
                            }
                            break;
                        // Any other status code goes on to checkBluetooth too.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        default:

                            // unable to fix automatically
                            checkBluetooth();
                            break;
                    }
                }
            }
        };

        // request current location status
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(WelcomePairingActivity.this) == ConnectionResult.SUCCESS) {
            // A low-power request, every 30 seconds and at most every 5, used here only to
            // describe the needed settings for the check.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            locationRequest.setInterval(30000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .setAlwaysShow(true);
            // The check runs asynchronously, and locationResultCallback continues the flow when it
            // completes.
            LocationServices.getSettingsClient(WelcomePairingActivity.this)
                    .checkLocationSettings(builder.build())
                    .addOnCompleteListener(locationResultCallback);
        } else {

            // Google Play services not available, just check Bluetooth
            checkBluetooth();
        }
    }

    private void checkLocationPermission() {

        // request location permission
        if (!PermissionUtils.hasLocationPermission(this)) {
            // The answer comes back through onRequestPermissionsResult with PERMISSION_LOCATION.
            PermissionUtils.requestBluetoothPermissions(this, PERMISSION_LOCATION);
        } else {
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults array means the request was interrupted, and it is treated as
            // a refusal; only the first result is checked.
            case PERMISSION_LOCATION: {

                // permission granted
                if (grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // check if GPS is enabled
                    requestLocation();
                } else {

                    // permission refused
                    Toast.makeText(this, R.string.loc_permission_disabled, Toast.LENGTH_LONG).show();
                    // A refusal still goes on to the Bluetooth check.
                    checkBluetooth();
                }
            }
            break;
        }
    }

    // endregion

    // region Animation

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHECK_SETTINGS is handled, and Bluetooth is checked afterwards whether or
        // not location was turned on.
        switch (requestCode) {

            // response from GPS permission check
            case REQUEST_CHECK_SETTINGS:

                // GPS disabled
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, R.string.loc_permission_disabled, Toast.LENGTH_LONG).show();
                }
                checkBluetooth();
                break;
        }
    }

    @Override
    public void onScanStopped() {
        super.onScanStopped();

        // show pairing state
        showPairingState();
    }

    @Override
    public void onDisconnected() {
        // A lost connection goes back to the searching rotation and sound.
        super.onDisconnected();

        // restart pairing animation
        startPairingAnimation();
    }

    @Override
    public void onConnected() {
        // A new connection shows the completed state and sets the stage 3 result.
        super.onConnected();

        // show complete state
        completePairing();
    }

    private void startPairingAnimation() {

        // restart pairing sound
        pairingSound.seekTo(0);
        pairingSound.start();

        // start progress animation
        progressView.removeCallbacks(this);
        // Removing any pending callback first keeps a second rotation loop from running beside the
        // first, which would double the spin speed.
        progressView.pauseAnimation();
        progressView.setProgress(0.0f);
        // Starts the self-reposting rotation loop in run after 32 ms.
        progressView.postDelayed(this, 32);
        statusText.setText(R.string.locating);
    }

    private void completePairing() {

        // pause pairing sound
        pairingSound.pause();

        // return paired result to main activity
        Intent data = new Intent();
        // Stage 3 is set as the result now, but it is only delivered when the activity finishes.
        data.putExtra("resultDoneStage", 3);
        setResult(Activity.RESULT_OK, data);

        // finish animation
        progressView.removeCallbacks(this);
        // If the Lottie animation is already playing from the pairing state, it is left to run;
        // otherwise the progress jumps straight to full.
        if (!progressView.isAnimating()) {
            progressView.setProgress(1.0f);
        }
        statusText.setText(R.string.paired);
    }

    private void showPairingState() {

        // pause pairing sound
        pairingSound.pause();

        // show empty progress
        progressView.removeCallbacks(this);
        // The rotation stops here, but the view keeps the angle it had reached.
        progressView.setProgress(0.0f);
        progressView.playAnimation();
        statusText.setText(R.string.pairing);
    }

    @Override
    public void run() {

        // loop rotation
        rotateProgress(rotationStep + 1);
        // Re-posting from inside run is what keeps the loop going, and in this class only
        // removeCallbacks stops it.
        progressView.postDelayed(this, 32);
    }

    /**
     * For example, from step 23 the next call gets 24, which wraps to 0 and sets 0 degrees; step 5
     * sets 75 degrees.
     */
    private void rotateProgress(int rotationStep) {

        // start over at 12 o'clock when full circle is made
        rotationStep %= ROTATION_STEPS;
        this.rotationStep = rotationStep;

        // rotate progress indicator
        float angle = ((float) 360 / ROTATION_STEPS) * rotationStep;
        progressView.setRotation(angle);
    }

    // endregion

    // region State

    @Override
    public void onBackPressed() {

        // return paired result to main activity
        Intent data = new Intent();
        // A back press reports stage 3 even when pairing has not completed.
        data.putExtra("resultDoneStage", 3);
        setResult(Activity.RESULT_OK, data);

        super.onBackPressed();
    }

    // endregion

}
