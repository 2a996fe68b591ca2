/*
 * Uploads a list of swatches, either on their own or as part of a collection, through a
 * BackgroundTask to get a share link, then lets the user send that link as text. The public
 * constructors set the share type and data and then call initViews, which wires the share button
 * and starts loadShareLink straight away. loadShareLink checks the network, starts the looping
 * Lottie loader and runs ShareTask. On success the task's result listener stores shareLink and
 * calls showLinkReady, which lets the animation finish and then reveals the share button. On
 * failure showError replaces the message and hides the loader.
 */
package com.zalbevia.pico.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.NetworkUtils;
import com.zalbevia.pico.util.share.CloudShare;
import com.zalbevia.pico.util.share.ShareExporter;
import com.zalbevia.pico.util.share.ShareIntents;

import java.util.Collections;
import java.util.List;

public final class CloudShareDialog extends Dialog {

    private TextView messageLabel;
    private LottieAnimationView loader;
    private View shareButton;

    /**
     * Stays null until ShareTask reports status 0; the share button that reads it is made visible
     * only in showLinkReady's end callback, which runs after this is set.
     */
    private String shareLink;
    /**
     * Chooses which ShareExporter call ShareTask.load makes; each public constructor sets it
     * before initViews starts the task.
     */
    private CloudShare.ShareType shareType;
    /**
     * Only the collection constructor sets this, so it is null for the Colors type.
     */
    private SwatchCollection collection;
    private List<Swatch> colors;

    /**
     * Frames looped forever once the first pass of the loader reaches loopEndFrame; these are
     * static and not final, so they are shared by every instance.
     */
    private static int loopStartFrame = 112;
    private static int loopEndFrame = 165;

    private final class ShareTask extends BackgroundTask<String> {

        /**
         * Dispatches on shareType; any value other than Colors or Collection throws instead of
         * returning a link.
         */
        @Override
        protected String load() throws Exception {
            switch (shareType) {
            case Colors:
                return ShareExporter.shareColors(getContext(), colors);
            case Collection:
                return ShareExporter.shareCollection(getContext(), collection, colors);
            default:
                throw new Exception("Invalid type: " + shareType);
            }
        }
    }

    /**
     * Only inflates the layout; the public constructors must assign their fields before calling
     * initViews, because initViews starts loading at once.
     */
    private CloudShareDialog(final Context context) {
        super(context, R.style.AppTheme_Dialog);

        setContentView(R.layout.dialog_cloud_share);
    }

    public CloudShareDialog(
            final Context context,
            final SwatchCollection collection,
            final List<Swatch> colors
    ) {
        this(context);

        this.shareType = CloudShare.ShareType.Collection;
        this.collection = collection;
        this.colors = colors;

        initViews();
    }

    /**
     * Wraps the single swatch in a one-element list so it takes the Colors path.
     */
    public CloudShareDialog(final Context context, final Swatch color) {
        this(context, Collections.singletonList(color));
    }

    public CloudShareDialog(final Context context, final List<Swatch> colors) {
        this(context);

        this.shareType = CloudShare.ShareType.Colors;
        this.colors = colors;

        initViews();
    }

    /**
     * The window tweaks are guarded because getWindow() can return null; the view lookups after
     * them are not guarded.
     */
    private void initViews() {
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        messageLabel = findViewById(R.id.lblMessage);
        loader = findViewById(R.id.loader);

        shareButton = findViewById(R.id.btnShare);
        // Shares the current shareLink as text using the share string resource, then closes the
        // dialog.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ShareIntents.shareTextFromResource(getContext(), R.string.share, shareLink);

                dismiss();
            }
        });

        // Loading starts during construction, not when the dialog is shown.
        loadShareLink();
    }

    /**
     * Clears the loop listener, turns off repeating and limits playback to the range from the
     * current progress up to 1, so a loop paused at 0.6 plays 0.6 to 1 once before the end
     * callback shows the link text and the button.
     */
    private void showLinkReady() {
        loader.removeAllAnimatorListeners();
        loader.pauseAnimation();
        loader.setRepeatCount(0);
        loader.setMinAndMaxProgress(loader.getProgress(), 1f);
        loader.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                loader.removeAllAnimatorListeners();

                messageLabel.setText(R.string.cloud_share_link_info);

                shareButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        loader.playAnimation();
    }

    /**
     * The first pass runs up to loopEndFrame (165); its end listener removes itself, then replays
     * 112 to 165 with infinite repeat.
     */
    private void playLoopAnimation() {
        loader.setMaxFrame(loopEndFrame);
        loader.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                loader.removeAllAnimatorListeners();
                loader.setRepeatCount(LottieDrawable.INFINITE);
                loader.setMinAndMaxFrame(loopStartFrame, loopEndFrame);
                loader.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        loader.playAnimation();
    }

    /**
     * Leaves the share button as it is; only the text and the loader change.
     */
    private void showError(final int messageRes) {
        messageLabel.setText(messageRes);
        loader.setVisibility(View.GONE);
    }

    private void onLinkLoaded() {
        showLinkReady();
    }

    private void loadShareLink() {
        // Without a network, no task is created and the loader never starts.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(R.string.no_internet_connection);
            return;
        }

        playLoopAnimation();

        BackgroundTask<String> shareTask = new ShareTask();
        shareTask.setResultListener(new BackgroundTask.ResultListener<String>() {
            @Override
            public void onResult(final String data, final int status) {
                // A status of 0 counts as success; any other value shows the generic failure text
                // and shareLink stays null.
                if (status == 0) {
                    AnalyticsTracker.getInstance(getContext()).logShareCloud(colors);

                    shareLink = data;

                    onLinkLoaded();
                } else {
                    showError(R.string.cloud_share_failure_generic);
                }
            }
        });
        shareTask.start();
    }
}
