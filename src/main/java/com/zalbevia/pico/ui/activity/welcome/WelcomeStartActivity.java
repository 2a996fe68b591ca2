package com.zalbevia.pico.ui.activity.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.dialog.TintRedirectDialog;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.settings.SignUpActivity;

/**
 * Shows the welcome start screen
 */
public final class WelcomeStartActivity extends BaseActivity implements Runnable {

    // region Properties

    private Handler handler = new Handler();
    /**
     * Two stacked images are crossfaded every 5 seconds by run().
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private boolean showFirstImage = true;

    // endregion

    // region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_start);

        // get views
        imageView1 = findViewById(R.id.img1);
        imageView2 = findViewById(R.id.img2);

        // adjust image layout
        adjustImageLayout();

        // start image swap
        handler.postDelayed(this, 5000L);

        // show tint redirect prompt if needed
        showTintRedirectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove callbacks
        handler.removeCallbacks(this);
    }

    /**
     * Adjust image to fullscreen width
     */
    private void adjustImageLayout() {

        // get bitmap size
        int bitmapWidth = imageView1.getDrawable().getIntrinsicWidth();
        int bitmapHeight = imageView1.getDrawable().getIntrinsicHeight();

        // get screen size
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // scale image and start it at half screen height
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView1.getLayoutParams();
        // Scales the height to the screen width while keeping the aspect ratio, e.g. a 1000x500
        // bitmap on a 1080-wide screen becomes 540 tall.
        params.height = (int)(((float)screenWidth / bitmapWidth) * bitmapHeight);
        params.topMargin = screenHeight / 2;
        imageView1.setLayoutParams(params);
    }

    // endregion

    // region Activity

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the checklist: when it returns, the start screen finishes too.
        if (requestCode == 0) {
            finish();
        }

        // sign up complete
        else if (requestCode == 1) {
            // Once sign-up returns, the checklist is always opened with feature visibility set to
            // true, whatever the access state.
            Intent intent = new Intent(WelcomeStartActivity.this, WelcomeChecklistActivity.class);
            intent.putExtra("resultAppFeatureVisibility", true);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Opens the welcome checklist when signed in, otherwise the sign up screen
     * @param view Get Started button
     */
    public void onGetStartedClick(View view) {

        // if logged in, show checklist
        if (PaletteApi.getInstance(this).isSignedIn()) {
            Intent intent = new Intent(WelcomeStartActivity.this, WelcomeChecklistActivity.class);
            // Feature visibility is true only when the account has neither basic nor full access.
            intent.putExtra("resultAppFeatureVisibility", !PaletteApi.getInstance(this).hasBasicAccess()
                    && !PaletteApi.getInstance(this).hasFullAccess());
            startActivityForResult(intent, 0);
        }

        // if not logged in, show sign up activity
        else {
            startActivityForResult(new Intent(WelcomeStartActivity.this, SignUpActivity.class), 1);
        }
    }

    /**
     * Display Pico website in a browser
     * @param view No Pico button
     */
    public void onNoPicoClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_pico))));
    }

    // endregion

    // region Timer

    @Override
    public void run() {

        // show bottom image underneath
        imageView2.setVisibility(View.VISIBLE);
        imageView1.clearAnimation();
        imageView2.clearAnimation();

        // configure fade-in animation
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setFillAfter(true);

        // configure fade-out animation
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);

        // crossfade images
        imageView1.startAnimation(showFirstImage ? fadeOutAnimation : fadeInAnimation);
        // The two images always get opposite animations, so one fades in while the other fades
        // out.
        imageView2.startAnimation(!showFirstImage ? fadeOutAnimation : fadeInAnimation);

        // loop animation
        showFirstImage = !showFirstImage;
        // Reposts itself every 5 s until onDestroy removes the callback.
        handler.postDelayed(this, 5000L);
    }

    // endregion

    // region Prompt

    /**
     * Show the tint redirect dialog if it has not been viewed yet
     * @return Whether prompt was shown
     */
    private boolean showTintRedirectIfNeeded() {

        // check if this prompt should be shown
        if (!AppSettings.shouldShowTintRedirect(this)) {
            // The prompt is marked viewed before it is shown, so it appears at most once.
            return false;
        }

        // mark prompt as viewed
        AppSettings.markTintRedirectViewed(this);

        // display dialog
        new TintRedirectDialog(this).show();
        return true;
    }

    // endregion

}
