/*
 * Lets the user resume a cancelled subscription for one colour system. show() fetches the user's
 * subscriptions and describes when the chosen one's period ends. Confirm calls
 * uncancelSubscription and then refreshes the profile; either outcome of that refresh plays the
 * success animation and switches to the confirmation view with a Got It button. setPlanId must be
 * called before Confirm, since the request is built from planId. A shared lock keeps Close,
 * Confirm and Got It inactive while the request and its animation run.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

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

public class ResubDialog extends Dialog {

    /**
     * Frame range for the waiting loop: while the request is in flight, the confirm animation
     * cycles over frames 0 to 20.
     */
    private static int startFrame = 0;
    private static int endFrame = 20;
    /**
     * Static, so it is shared across instances. While set, Close, Confirm and Got It are ignored;
     * it is cleared when the animation finishes or on a resubscribe error.
     */
    private static boolean isLocked = false;

    /**
     * Subscription chosen in loadSubscription; its period end feeds the confirmed description, and
     * dismiss clears it.
     */
    private Subscription selectedSubscription;
    /**
     * Colour system to resume, set by setPlanId. It picks the subscription to describe and is sent
     * to uncancelSubscription as a string.
     */
    private Subscription.ColorSystem planId;
    private List<Plan> subscriptionPlans;
    /**
     * Optional; it is told when Got It is tapped, before the dialog dismisses.
     */
    private GotItListener dismissListener;
    private ImageView closeButton;
    private View changeInfoLayout;
    private View confirmLayout;
    private TextView headerLabel;

    private View formLayout;
    private View loadErrorLayout;
    private TextView loadErrorMessage;
    private UnderlineButton retryButton;
    private LottieAnimationView loadingProgress;
    private TextView planChangeLabel;
    private TextView changedLabel;
    private TextView errorLabel;
    private View confirmButton;
    private TextView confirmButtonLabel;
    private View gotItButton;
    private LottieAnimationView confirmAnimation;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isLocked) {
                return;
            }

            dismiss();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isLocked) {
                return;
            }

            resubscribe();
        }
    };

    /**
     * Reruns the whole load, including the sign-in check and the reset to the change view.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadSubscription();
        }
    };

    private View.OnClickListener gotItClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isLocked) {
                return;
            }

            if (dismissListener != null) {
                dismissListener.onGotIt();
            }

            dismiss();
        }
    };

    @SuppressWarnings("ConstantConditions")
    public ResubDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_resub);

        // SET UP WINDOW PROPERTIES
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeClickListener);
        changeInfoLayout = findViewById(R.id.lytChangeSubInfo);
        confirmLayout = findViewById(R.id.lytConfirmSubChanges);
        headerLabel = findViewById(R.id.lblHeader);

        formLayout = findViewById(R.id.lyt_form);
        loadErrorLayout = findViewById(R.id.lytLoadError);
        loadErrorMessage = findViewById(R.id.lblLoadErrorMessage);
        retryButton = findViewById(R.id.btnRetry);
        loadingProgress = findViewById(R.id.progress);
        planChangeLabel = findViewById(R.id.lblPlanChangeDesc);
        changedLabel = findViewById(R.id.lblChangedDesc);
        errorLabel = findViewById(R.id.lbl_error_message);
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButtonLabel = findViewById(R.id.btnConfirmLbl);
        gotItButton = findViewById(R.id.btnGotIt);
        confirmButton.setOnClickListener(confirmClickListener);
        gotItButton.setOnClickListener(gotItClickListener);
        confirmAnimation = findViewById(R.id.aniLoading);

        retryButton.setOnClickListener(retryClickListener);
    }

    @SuppressWarnings("ConstantConditions")
    private void showConfirmedDescription(Subscription sub) {
        final int confirmDescription = R.string.subscription_resub_dialog_desc_confirm;
        // The date comes from selectedSubscription, set when the subscriptions loaded, and is
        // formatted as an ordinal date into the confirmation string.
        String expiryDate = TextFormat.ordinalDate(selectedSubscription.getCurrentPeriodEnd());
        changedLabel.setText(TextFormat.parseColorTags(
                getContext().getString(confirmDescription, expiryDate), true
        ));
    }

    @SuppressWarnings("ConstantConditions")
    private void showChangeDescription(Subscription sub) {
        final int description = R.string.subscription_resub_dialog_desc;
        final String month = getContext().getResources().getString(R.string.interval_month_small);
        final String year = getContext().getResources().getString(R.string.interval_year_small);

        // Any billing period other than MONTHLY is described with the year word.
        String interval = sub.getPlan().getBillingPeriod() == Plan.PlanInterval.MONTHLY ? month : year;
        String expiryDate = TextFormat.ordinalDate(sub.getCurrentPeriodEnd());
        // The description string takes the period-end date and the interval word as its two format
        // arguments, and parseColorTags styles the result.
        planChangeLabel.setText(TextFormat.parseColorTags(
                getContext().getString(description, expiryDate, interval), true
        ));
    }

    private void loadSubscription() {
        if (!PaletteApi.getInstance(getContext()).isSignedIn()) {
            dismiss();
            return;
        }

        // Returns to the change view first, so a reload after an earlier confirmation or error
        // starts from the same state.
        showConfirmState(false);
        setLoading(true);

        PaletteApi.getInstance(getContext()).fetchSubscriptions(new PaletteApi.Callback<List<Subscription>>() {
            @Override
            public void onSuccess(List<Subscription> payload) {
                // An empty list leaves nothing to resume, so the dialog closes.
                if (payload.size() <= 0) {
                    dismiss();
                    return;
                }

                // Starts with the first entry, and then each subscription whose plan store equals
                // planId replaces it. The last match therefore wins, and the first entry stays if
                // none match. For example, with [A on X, B on Y] and planId Y, B is chosen.
                Subscription sub = payload.get(0);
                // With several subscriptions, the one of the colour system being resumed
                for (Subscription each : payload) {
                    sub = each.getPlan().getStore() == planId ? each : sub;
                }
                selectedSubscription = sub;
                showChangeDescription(sub);
                setLoading(false);
            }

            @Override
            public void onError(ApiError error) {
                if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                    showLoadError(R.string.network_error_message);
                } else {
                    showLoadError(R.string.something_went_wrong);
                }
            }
        });

    }

    /**
     * Turns the running loop into a single pass to the end. Old listeners, including the loop's
     * restart, are dropped, repeats are set to zero, and the range starts at the current progress,
     * so playback continues from where the loop is instead of jumping back.
     */
    private void animateSuccess(final LottieAnimationView animation, boolean onComplete) {
        animation.setVisibility(View.VISIBLE);
        animation.removeAllAnimatorListeners();
        animation.pauseAnimation();
        animation.setRepeatCount(0);
        animation.setMinAndMaxProgress(animation.getProgress(), 1.f);
        animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.removeAllAnimatorListeners();
                // resetAnimation unlocks the buttons and shows Confirm, then
                // showConfirmState(true) hides Confirm again and shows Got It; this order is what
                // leaves the confirmation view.
                resetAnimation();
                showConfirmState(true);

                // Both callers here pass false, so the dialog stays open until Got It is tapped.
                if (onComplete) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.playAnimation();
    }

    /**
     * First plays once from progress 0 up to endFrame. When that pass ends, the listener removes
     * itself and restarts playback as an endless loop over startFrame to endFrame.
     */
    private void playLoopAnimation(final LottieAnimationView animation) {
        animation.setVisibility(View.VISIBLE);
        animation.setProgress(0.f);
        animation.setMaxFrame(endFrame);
        animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.removeAllAnimatorListeners();
                animation.setRepeatCount(LottieDrawable.INFINITE);
                animation.setMinAndMaxFrame(startFrame, endFrame);
                animation.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.playAnimation();
    }

    private void setHeader(@StringRes int headerText) {
        headerLabel.setText(headerText);
    }

    private void beginResubscribing() {
        // Set before the request starts, so further Confirm taps and Close are ignored until
        // resetAnimation or showResubscribeError clears it.
        isLocked = true;
        confirmButton.setVisibility(View.INVISIBLE);
        playLoopAnimation(confirmAnimation);
    }

    private void showConfirmState(boolean show) {
        // true gives the confirmation header, hides Close and the change text, and swaps Confirm
        // for Got It; false restores the change view.
        setHeader(show ? R.string.confirmation : R.string.resub_text);
        closeButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        changeInfoLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        confirmLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(show ? View.GONE : View.VISIBLE);
        gotItButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void resubscribe() {
        beginResubscribing();

        // planId must be set with setPlanId before Confirm is tapped, or the call fails on null.
        PaletteApi.getInstance(getContext()).uncancelSubscription(planId.toString(), new PaletteApi.Callback<Subscription>() {
            @Override
            public void onSuccess(Subscription subscription) {
                // UPDATE USER PROFILE
                PaletteApi.getInstance(getContext()).refreshProfile(new PaletteApi.Callback<Void>() {
                    @Override
                    public void onSuccess(Void payload) {

                        showConfirmedDescription(subscription);
                        animateSuccess(confirmAnimation, false);
                    }

                    @Override
                    public void onError(ApiError error) {

                        showConfirmedDescription(subscription);
                        animateSuccess(confirmAnimation, false);
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                int errorMessage;
                // Network errors get their own message; other errors are logged with their code
                // and use the generic message.
                if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                    errorMessage = R.string.network_error_message;
                } else {
                    Log.i("Pico-" + SubscriptionDialog2.class.getSimpleName(), "Error cancelling sub: " + error.code);
                    errorMessage = R.string.something_went_wrong;
                }
                // Unlocks the buttons and brings Confirm back so the user can try again.
                showResubscribeError(errorMessage);
            }
        });
    }

    /**
     * Unlocks the buttons and hides the confirm animation. The Confirm button is shown here, but a
     * following showConfirmState call can override that.
     */
    private void resetAnimation() {
        isLocked = false;
        confirmAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Drops the loaded subscription state; the next show fetches it again.
        super.dismiss();
        subscriptionPlans = null;
        selectedSubscription = null;
    }

    public void setPlanId(@NonNull Subscription.ColorSystem planId) {
        this.planId = planId;
    }

    public final void setDismissListener(@Nullable GotItListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        super.show();
        loadSubscription();
    }

    /**
     * Hides the load error panel in both states, so a Retry clears the previous error as loading
     * starts.
     */
    final void setLoading(boolean loading) {
        if (loading) {
            loadingProgress.playAnimation();
        }
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        formLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        loadErrorLayout.setVisibility(View.INVISIBLE);
    }

    final void showLoadError(int errorMessage) {
        formLayout.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        loadErrorLayout.setVisibility(View.VISIBLE);
        loadErrorMessage.setText(errorMessage);
    }

    /**
     * Shows the message under the form without leaving the change view.
     */
    final void showResubscribeError(int error) {
        isLocked = false;
        errorLabel.setText(error);
        errorLabel.setVisibility(View.VISIBLE);
        confirmAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    public interface GotItListener {
        void onGotIt();
    }
}
