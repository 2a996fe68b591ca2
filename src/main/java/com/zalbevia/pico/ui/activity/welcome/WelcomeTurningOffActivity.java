/*
 * Plays the device turn-off video under a formatted instruction text, and returns resultTurningOff
 * when the user goes back. onCreate sizes the video slightly wider than the screen and square,
 * starts it, and registers a one-shot layout listener. Once layout is known, onGlobalLayout pushes
 * the video down so its bottom meets the screen bottom when it would otherwise end above it.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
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

/**
 * Tells user to turn off the device
 */
public final class WelcomeTurningOffActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener {

    // region Properties

    private TextureVideoView videoView;

    // endregion

    // region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_turning_off);

        // get views
        videoView = findViewById(R.id.videoView);

        // set text
        TextView txtText = findViewById(R.id.lblText);
        txtText.setText(TextFormat.parseColorTags(getString(R.string.turning_your_device_off_text)));

        // set video properties
        videoView.setVideoURI(EnumLabels.getResourceUri(this, R.raw.welcome_pico_turn_off));
        // Six percent wider than the screen, so the edges fall just outside it. The height works
        // out equal to the width, giving a square view: a 1000 px wide screen gives 1060 by 1060.
        float width = getWindowManager().getDefaultDisplay().getWidth() * 1.06f;
        ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
        videoViewParams.width = (int)width;
        videoViewParams.height = (int)((width / 1080.0f) * 1080.0f);
        videoView.setLayoutParams(videoViewParams);
        videoView.start();
        // Moves playback half a second into the clip.
        videoView.seekTo(500);

        // check if bottom of video is visible after layout
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * Runs once: the listener removes itself before changing the margin, since the margin change
     * causes another layout pass that would add the gap again.
     */
    @Override
    public void onGlobalLayout() {

        // unregister listener
        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // anchor video to bottom of view
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // A video that already reaches or passes the screen bottom is left where it is.
        if (videoView.getBottom() >= screenHeight) {
            return;
        }
        LinearLayout.LayoutParams videoViewParams = (LinearLayout.LayoutParams)videoView.getLayoutParams();
        // Adds the gap to the top margin. For a 2000 px screen and a video bottom at 1800, the
        // margin grows by 200.
        videoViewParams.topMargin += screenHeight - videoView.getBottom();
        videoView.setLayoutParams(videoViewParams);
    }

    // endregion

    // region State

    @Override
    public void onBackPressed() {

        // return turning off result to main activity
        Intent data = new Intent();
        data.putExtra("resultTurningOff", true);
        setResult(Activity.RESULT_OK, data);

        super.onBackPressed();
    }

    // endregion

}
