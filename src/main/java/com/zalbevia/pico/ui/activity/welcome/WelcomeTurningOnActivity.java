/*
 * Shows the welcome step that plays the device turn-on video: onCreate fills in the colour-tagged
 * instruction text, loads the raw video, sizes the view and schedules playback, then
 * onGlobalLayout moves the video down once layout is done. The result returned on back navigation
 * is set in onBackPressed.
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

public final class WelcomeTurningOnActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private TextureVideoView videoView;

    @Override
    public final void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("resultDoneStage", 2);
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_turning_on);

        String turnOnText = getString(R.string.turning_your_device_on_text);
        // Colour tags in the string resource are turned into styled spans before the text is
        // shown.
        CharSequence spannable = TextFormat.parseColorTags(turnOnText);
        ((TextView) findViewById(R.id.lblText)).setText(spannable);

        //Load up video
        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(EnumLabels.getResourceUri(this, R.raw.welcome_pico_turn_on));

        //size the video from the screen width, keeping a square aspect
        float scale = 1.06F;
        // The video is sized from the display width, scaled up by 6 percent; a 1080 px wide screen
        // gives 1144.8, cut to 1144 px.
        float width = getWindowManager().getDefaultDisplay().getWidth() * scale;
        // Height works out equal to width, so the view stays square, matching the 1080 by 1080
        // ratio used here.
        float height = width / 1080 * 1080;
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = (int) width;
        params.height = (int) height;
        videoView.setLayoutParams(params);

        //wait for a bit, then play
        videoView.seekTo(500);
        videoView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                videoView.seekTo(0); //restart from the 1st frame
                videoView.start();
            }
        }, 800);

        // The listener runs after the first layout pass, when the view's final bottom position is
        // known.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so the margin is added only once even if layout
        // happens again.
        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int videoBottom = videoView.getBottom();
        // Nothing changes when the video already reaches or passes the screen bottom.
        if (videoBottom >= screenHeight) return;

        // The cast needs the video's parent to be a LinearLayout. Example: screen height 2000 and
        // video bottom 1700 add 300 to the top margin, so the video's bottom lines up with the
        // screen's bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        params.topMargin += screenHeight - videoBottom;
        videoView.setLayoutParams(params);
    }
}
