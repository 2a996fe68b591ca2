/*
 * Shows how to charge the device, with a video sized to 60% of the screen width at its own aspect
 * ratio. After the first layout, the video is shifted down so its bottom meets the display's
 * bottom. Back reports a charging flag, which the checklist stores as a separate completion mark
 * rather than as a stage number.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.TextFormat;
import com.sprylab.android.widget.TextureVideoView;

public final class WelcomeChargingActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener
{
    private TextureVideoView chargingVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_charging);

        final TextView textView = findViewById(R.id.lblText);
        textView.setText(TextFormat.parseColorTags(getString(R.string.charging_your_device_text)));

        chargingVideo = findViewById(R.id.videoView);
        chargingVideo.setVideoURI(EnumLabels.getResourceUri(this, R.raw.welcome_pico_charging));

        final int videoWidth = 512;
        final int videoHeight = 1110;

        float screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenWidth *= 0.6f;

        final ViewGroup.LayoutParams p = chargingVideo.getLayoutParams();
        p.width = (int)screenWidth;
        // Height keeps the 512 by 1110 ratio. A 1080 px wide screen gives a width of 648 and a
        // height of 648 / 512 * 1110 ≈ 1404.8, truncated to 1404.
        p.height = (int)((screenWidth / (float)videoWidth) * videoHeight);
        chargingVideo.setLayoutParams(p);

        chargingVideo.start();
        chargingVideo.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout()
    {
        chargingVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // The target is the display height, unlike the capturing screen, which measures its
        // content layout.
        final int contentHeight = getWindowManager().getDefaultDisplay().getHeight();

        // move the video down so that its bottom lines up with the screen's bottom
        int overflow = chargingVideo.getBottom() - contentHeight;
        if (overflow >= 0) return;

        // The cast requires a LinearLayout parent. A gap of 200 px between the video bottom and
        // the display height adds 200 to the top margin.
        final ViewGroup.MarginLayoutParams p = (LinearLayout.LayoutParams)chargingVideo.getLayoutParams();
        p.topMargin += contentHeight - chargingVideo.getBottom();
        chargingVideo.setLayoutParams(p);
    }

    @Override
    public void onBackPressed()
    {
        final Intent result = new Intent();
        result.putExtra("resultCharging", true);
        setResult(RESULT_OK, result);

        super.onBackPressed();
    }
}
