/*
 * Runs the cancel-subscription flow in a dialog. show() loads the account's subscriptions and
 * picks the one for the colour system given to setSubscriptionKey, and the user confirms.
 * cancelSubscription then calls the cancel endpoint, refreshes the profile and swaps the form for
 * a confirmation view whose got-it button notifies the listener and dismisses. Two animations mark
 * progress: progressView while the subscription loads and loadingAnimation while the cancel
 * request runs. The static busy flag is set while cancelling and cleared on completion or error,
 * and the close, confirm and got-it handlers ignore taps while it is set. setSubscriptionKey has
 * to be called before show, since both the selection and the cancel request read the key.
 */
package com.zalbevia.pico.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.view.UnderlineButton;
import com.zalbevia.pico.util.TextFormat;

import java.util.List;

/**
 * Dialog that loads the subscription of its colour system, asks the user to confirm cancelling
 * it, calls the cancel endpoint and then shows a confirmation view with a "got it" button.
 */
public class CancelSubscriptionDialog extends Dialog {

    /**
     * Callback run when the user taps got-it on the confirmation view, just before the dialog
     * dismisses.
     */
    public interface OnGotItListener {
        void onGotIt();
    }

    /**
     * Last frame of the looping part of the cancel animation: playLoop first runs from the start
     * up to this frame, then repeats between minFrame (left at 0) and it.
     */
    private static int maxFrame = 20;
    private static int minFrame;
    /**
     * Static, so one flag is shared by every instance of this dialog; it is true from
     * startCancelling until resetLoading or showCancelError clears it.
     */
    private static boolean busy;

    private LottieAnimationView loadingAnimation;
    private LottieAnimationView progressView;

    private TextView errorLabel;

    private ImageView closeButton;

    private View confirmButton;

    private TextView confirmLabel;

    private View gotItButton;

    private TextView planChangeDescLabel;

    private View changeSubInfoLayout;
    private View confirmChangesLayout;

    private View formLayout;
    private View loadErrorLayout;
    private TextView loadErrorLabel;
    private UnderlineButton retryButton;

    private TextView headerLabel;

    private TextView changedDescLabel;

    private List<Plan> plans;

    private Subscription subscription;
    /**
     * Colour system whose subscription is shown and cancelled; it is matched against each plan's
     * store and sent as a string to the cancel endpoint.
     */
    private Subscription.ColorSystem subscriptionKey;

    private OnGotItListener dismissListener;

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a cancel request runs, so the dialog stays open until the request
            // settles.
            if (busy) {
                return;
            }

            dismiss();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (busy) {
                return;
            }

            cancelSubscription();
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-runs the whole load, which resets the form, shows the spinner and hides the error
            // view before fetching again.
            loadSubscription();
        }
    };

    private View.OnClickListener gotItListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (busy) {
                return;
            }

            // The listener is optional; without one the button only dismisses.
            if (dismissListener != null) {
                dismissListener.onGotIt();
            }
            dismiss();
        }
    };

    public CancelSubscriptionDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_cancel_subscription);

        // Slide-up window animation and a 50% dim behind the dialog, skipped when the dialog has
        // no window.
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeListener);

        changeSubInfoLayout = findViewById(R.id.lytChangeSubInfo);
        confirmChangesLayout = findViewById(R.id.lytConfirmSubChanges);

        headerLabel = findViewById(R.id.lblHeader);

        formLayout = findViewById(R.id.lyt_form);
        loadErrorLayout = findViewById(R.id.lytLoadError);
        loadErrorLabel = findViewById(R.id.lblLoadErrorMessage);
        retryButton = findViewById(R.id.btnRetry);

        progressView = findViewById(R.id.progress);

        planChangeDescLabel = findViewById(R.id.lblPlanChangeDesc);

        changedDescLabel = findViewById(R.id.lblChangedDesc);

        errorLabel = findViewById(R.id.lbl_error_message);

        confirmButton = findViewById(R.id.btnConfirm);
        confirmLabel = findViewById(R.id.btnConfirmLbl);
        gotItButton = findViewById(R.id.btnGotIt);

        confirmButton.setOnClickListener(confirmListener);
        gotItButton.setOnClickListener(gotItListener);

        loadingAnimation = findViewById(R.id.aniLoading);

        retryButton.setOnClickListener(retryListener);
    }

    /**
     * Builds the confirmation text from the current period end of the loaded subscription field,
     * formatted as an ordinal date, with colour tags in the string resource turned into styled
     * text.
     */
    private void setChangedDescription(Subscription subscription) {
        String desc = getContext().getString(R.string.subscription_cancel_dialog_desc_confirm,
                TextFormat.ordinalDate(this.subscription.getCurrentPeriodEnd()));

        changedDescLabel.setText(TextFormat.parseColorTags(desc, true));
    }

    /**
     * Builds the question text the same way from the period end of the subscription passed in.
     */
    private void setPlanChangeDescription(Subscription subscription) {
        String desc = getContext().getString(R.string.subscription_cancel_dialog_desc,
                TextFormat.ordinalDate(subscription.getCurrentPeriodEnd()));

        planChangeDescLabel.setText(TextFormat.parseColorTags(desc,true));
    }

    private void loadSubscription() {
        // Without a signed-in session there is nothing to load, so the dialog closes at once.
        if (!PaletteApi.getInstance(getContext()).isSignedIn()) {
            dismiss();
            return;
        }

        // Resets to the question view in case an earlier attempt left the confirmation view
        // showing, then hides the form behind the spinner.
        showConfirmState(false);
        showLoading(true);

        PaletteApi.getInstance(getContext()).fetchSubscriptions(new PaletteApi.Callback<List<Subscription>>(){
            @Override
            public void onSuccess(List<Subscription> result) {
                if (result.size() <= 0) {
                    // no subscriptions, kick out
                    dismiss();
                    return;
                }

                Subscription sub = result.get(0);
                // With several subscriptions, the one of the colour system being cancelled
                for (Subscription each : result) {
                    // Each match replaces sub, so the last subscription whose plan store equals
                    // the key wins, and with no match the first one stays. For [A on store X, B on
                    // store Y] and key Y, sub ends as B.
                    sub = each.getPlan().getStore() == subscriptionKey ? each : sub;
                }
                // Kept in the field so setChangedDescription can later read its period end.
                subscription = sub;

                if (sub.isCancelAtPeriodEnd()) {
                    // sub is already set to cancel at period end, kick out
                    dismiss();
                    return;
                }

                // Only this path reveals the form; the dismiss branches above close the dialog
                // with the spinner still showing.
                setPlanChangeDescription(sub);
                showLoading(false);
            }

            @Override
            public void onError(ApiError error) {
                // Network failures get their own message; any other error code falls back to the
                // generic one.
                int messageResId;
                if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                    messageResId = R.string.network_error_message;
                } else {
                    messageResId = R.string.something_went_wrong;
                }
                showLoadError(messageResId);
            }
        });
    }

    /**
     * Finishes the cancel animation from wherever the loop currently is. Repeats are turned off
     * and the playable range is clamped to the current progress through 1, so a loop at progress
     * 0.4 plays 0.4 to 1 once. Earlier listeners, including any playLoop left, are removed first
     * so its restart logic cannot fire.
     */
    private void playAndFinish(final LottieAnimationView animationView,
                               final boolean dismissOnComplete) {
        animationView.setVisibility(View.VISIBLE);
        animationView.removeAllAnimatorListeners();
        animationView.pauseAnimation();
        animationView.setRepeatCount(0);

        float startFrame = animationView.getProgress();
        animationView.setMinAndMaxProgress(startFrame, 1f);

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.removeAllAnimatorListeners();
                // resetLoading makes the confirm button visible, so it must run before
                // showConfirmState, which hides it again; swapped, the confirm button would stay
                // on the confirmation view.
                resetLoading();
                showConfirmState(true);

                // Both callers here pass false, leaving the confirmation view open for the got-it
                // button.
                if (dismissOnComplete) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animationView.playAnimation();
    }

    /**
     * Plays the intro once from progress 0 up to maxFrame. When it ends, it switches to an endless
     * loop between minFrame and maxFrame (frames 0 to 20 with the values here). The listener
     * removes itself before starting the loop, so the switch happens once per call.
     */
    private void playLoop(final LottieAnimationView animationView) {
        animationView.setVisibility(View.VISIBLE);
        animationView.setProgress(0);
        animationView.setMaxFrame(maxFrame);

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.removeAllAnimatorListeners();
                animationView.setRepeatCount(LottieDrawable.INFINITE);
                animationView.setMinAndMaxFrame(minFrame, maxFrame);
                animationView.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animationView.playAnimation();
    }

    private void setHeader(int resId) {
        headerLabel.setText(resId);
    }

    private void startCancelling() {
        // Set before the request so taps on close, confirm and got-it are ignored until the
        // request settles.
        busy = true;

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the animation plays.
        confirmButton.setVisibility(View.INVISIBLE);
        playLoop(loadingAnimation);
    }

    /**
     * Switches between the question view (false) and the confirmation view (true) by toggling the
     * header text and five views. loadSubscription calls it with false, and the end of the cancel
     * animation calls it with true.
     */
    private void showConfirmState(boolean isConfirm) {
        int headerId = isConfirm ? R.string.confirmation : R.string.cancel_subscription;
        setHeader(headerId);

        // Close is hidden on the confirmation view; INVISIBLE keeps its space in the header.
        int closeButtonVis = isConfirm ? View.INVISIBLE : View.VISIBLE;
        closeButton.setVisibility(closeButtonVis);

        int changeSubInfoVis = isConfirm ? View.GONE : View.VISIBLE;
        changeSubInfoLayout.setVisibility(changeSubInfoVis);

        int confirmChangesVis = isConfirm ? View.VISIBLE : View.GONE;
        confirmChangesLayout.setVisibility(confirmChangesVis);

        int confirmButtonVis = isConfirm ? View.GONE : View.VISIBLE;
        confirmButton.setVisibility(confirmButtonVis);

        int gotItButtonVis = !isConfirm ? View.GONE : View.VISIBLE;
        gotItButton.setVisibility(gotItButtonVis);
    }

    private void cancelSubscription() {

        startCancelling();

        // The endpoint takes the colour system in its string form; a null key would throw here, so
        // setSubscriptionKey must have run.
        PaletteApi.getInstance(getContext()).cancelSubscription(subscriptionKey.toString(), new PaletteApi.Callback<Subscription>() {
            @Override
            public void onSuccess(final Subscription updated) {
                // Both outcomes of the profile refresh lead to the same confirmation, so a failed
                // refresh still shows that the cancel succeeded.
                PaletteApi.getInstance(getContext()).refreshProfile(new PaletteApi.Callback<Void>(){
                    @Override
                    public void onSuccess(Void result) {
                        setChangedDescription(updated);
                        playAndFinish(loadingAnimation, false);
                    }

                    @Override
                    public void onError(ApiError error) {
                        setChangedDescription(updated);
                        playAndFinish(loadingAnimation, false);
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                int messageResId;
                if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                    messageResId = R.string.network_error_message;
                } else {
                    // Only non-network failures are logged, with the error code.
                    Log.w("Pico-" + SubscriptionDialog2.class.getSimpleName(), "Error cancelling sub: " + error.code);
                    messageResId = R.string.something_went_wrong;
                }
                // The question view stays up, so the user can confirm again after the error.
                showCancelError(messageResId);
            }
        });
    }

    /**
     * Clears busy, hides the cancel animation and restores the confirm button once the animation
     * has finished.
     */
    private void resetLoading() {
        busy = false;

        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the loaded subscription and plan list when the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        plans = null;
        subscription = null;
    }

    public void setSubscriptionKey(Subscription.ColorSystem key) {
        subscriptionKey = key;
    }

    public final void setDismissListener(OnGotItListener listener) {
        dismissListener = listener;
    }

    /**
     * Every call reloads the subscription, so the content reflects the server state at the time
     * the dialog opens.
     */
    @Override
    public void show() {
        super.show();

        loadSubscription();
    }

    /**
     * Toggles between spinner and form. The error view is hidden in both cases, which is how a
     * retry clears an earlier load error.
     */
    final void showLoading(boolean loading) {
        if (loading) {
            progressView.playAnimation();
        }
        progressView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);

        formLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        loadErrorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces both the form and the spinner with the load error view and its message.
     */
    final void showLoadError(int messageResId) {
        formLayout.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        loadErrorLayout.setVisibility(View.VISIBLE);

        loadErrorLabel.setText(messageResId);
    }

    /**
     * Clears busy and puts the confirm button back so the cancel can be tried again, with the
     * message shown above it.
     */
    final void showCancelError(int messageResId) {
        busy = false;

        errorLabel.setText(messageResId);
        errorLabel.setVisibility(View.VISIBLE);

        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }
}
