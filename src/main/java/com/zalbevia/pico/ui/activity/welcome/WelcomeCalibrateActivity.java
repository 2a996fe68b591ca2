/*
 * Walks the user through zeroing their device. The start button is usable only while the scanner
 * holds a connection, and the connect and disconnect callbacks re-evaluate it. Pressing start
 * calls the base calibration and records stage 4 right away; the calibration callback then swaps
 * the text and hides the button. Back also reports stage 4, so the calibrate step counts as done
 * whichever way the user leaves.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.CircleCard;
import com.zalbevia.pico.util.TextFormat;

public final class WelcomeCalibrateActivity extends BaseActivity
{
    private TextView statusLabel;
    private CircleCard startButton;

    private void updateButtonState()
    {
        // A null connection disables the button and dims it to 30% opacity so it reads as
        // unavailable.
        final boolean isConnected = (PicoScanner.getInstance(this).getConnection() != null);
        startButton.setEnabled(isConnected);
        startButton.setAlpha(isConnected ? 1.0f : 0.3f);
    }

    @Override
    public void onDisconnected()
    {
        super.onDisconnected();
        updateButtonState();
    }

    /**
     * After a calibration the status text switches to the completion message and the start button
     * is hidden.
     */
    @Override
    public void onCalibrated(boolean calibrated)
    {
        super.onCalibrated(calibrated);

        // The completion message is set whether the calibrated flag is true or false.
        statusLabel.setText(TextFormat.parseColorTags(getString(R.string.zero_your_device_complete_text)));
        startButton.setVisibleState(false, false);
    }

    @Override
    public void onBackPressed()
    {
        Intent result = new Intent();
        result.putExtra("resultDoneStage", 4);
        setResult(Activity.RESULT_OK, result);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_calibrate);

        statusLabel = findViewById(R.id.lblText);
        startButton = findViewById(R.id.btnStart);

        statusLabel.setText(TextFormat.parseColorTags(getString(R.string.zero_your_device_text)));

        updateButtonState();
    }

    public void onStartClick(View view)
    {
        startCalibration();

        // The result is set without finishing, so it is delivered when the user later leaves the
        // screen.
        Intent result = new Intent();
        result.putExtra("resultDoneStage", 4);
        setResult(Activity.RESULT_OK, result);
    }

    @Override
    public void onConnected()
    {
        super.onConnected();

        updateButtonState();
    }
}
