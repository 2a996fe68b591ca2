/*
 * Walks the user through removing their saved payment card, using one layout in two modes: a form
 * that shows the card and what removal means for their plan, and a confirmation view with a "got
 * it" button. Showing the dialog starts a chained load, first the payment method and then the
 * subscriptions, while a progress animation hides the form; a load failure swaps in an error panel
 * whose retry button reruns the load. Confirming calls the removal API while a looping animation
 * plays; success finishes that animation and then switches to confirmation mode, while failure
 * restores the confirm button with a message. While a removal is in flight, the static
 * isProcessing flag makes the close, confirm and got-it buttons ignore taps.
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
import com.zalbevia.pico.model.PaymentCard;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.view.CardDisplayItem;
import com.zalbevia.pico.ui.view.UnderlineButton;
import com.zalbevia.pico.util.TextFormat;

import java.util.List;
import java.util.Objects;

/** The dialog the user uses to confirm the deletion of a payment method. */
public final class DeletePaymentDialog extends Dialog {

    /**
     * Called when the user taps "got it" after a successful removal, just before the dialog
     * dismisses itself.
     */
    public interface Listener {
        void onGotIt();
    }

    private Listener listener;

    /**
     * Static, so one flag is shared by every instance of this dialog; startDeleting sets it, and
     * hideLoading or showDeleteError clears it.
     */
    private static boolean isProcessing = false;

    private final ImageView closeButton;
    private final TextView confirmButtonLabel;
    private final View confirmButton;
    private final View gotItButton;

    /**
     * Exactly one of these two is visible at a time, because showConfirmationMode sets one to GONE
     * and the other to VISIBLE.
     */
    private final View changeSubInfoLayout;
    private final View confirmChangesLayout;

    private final TextView headerLabel;
    private final TextView planChangeDescLabel;
    private final TextView changedDescLabel;
    private final CardDisplayItem cardItem;

    private final TextView errorMessageLabel;
    private final LottieAnimationView loadingAnimation;

    /**
     * The load state is shown by swapping these three: showLoading(true) shows the progress
     * animation, showLoading(false) shows the form, and showLoadError shows the error panel.
     */
    private final View formLayout;
    private final View loadErrorLayout;
    private final TextView loadErrorLabel;
    private final UnderlineButton retryButton;
    private final LottieAnimationView progressAnimation;

    private final View.OnClickListener closeClickListener = view -> {
        if (isProcessing) return;
        dismiss();
    };

    private final View.OnClickListener confirmClickListener = view -> {
        if (isProcessing) return;
        deletePayment();
    };

    private final View.OnClickListener gotItClickListener = view -> {
        if (isProcessing) return;
        // The listener is optional; with none set, the tap still dismisses the dialog.
        if (null != listener) listener.onGotIt();

        dismiss();
    };

    /**
     * A signed-out user gets the dialog closed at once. Otherwise the dialog goes back to form
     * mode and the form hides behind the progress animation. The subscription fetch starts only
     * after a non-null card arrives, and SubscriptionLoadCallback is what finally reveals the
     * form.
     */
    private final void loadCardDetails() {
        if (!PaletteApi.getInstance(getContext()).isSignedIn()) {
            dismiss();
            return;
        }

        showConfirmationMode(false);
        showLoading(true);

        PaletteApi.getInstance(getContext()).fetchPaymentMethod(new PaletteApi.Callback<PaymentCard>() {
            @Override
            public void onError(ApiError error) {
                // Objects.equals accepts a null code, which then falls through to the generic
                // message.
                if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                    showLoadError(R.string.network_error_message);
                } else {
                    showLoadError(R.string.something_went_wrong);
                }
            }

            @Override
            public void onSuccess(PaymentCard card) {
                // A null card closes the dialog instead of showing a form with no card in it.
                if (card == null) {
                    dismiss();
                    return;
                }

                PaletteApi.getInstance(getContext()).fetchSubscriptions(new SubscriptionLoadCallback(card));
            }
        });
    }

    /**
     * Ends whatever loop is running by playing once from the current position to the end. For
     * example, paused at progress 0.3, it plays 0.3 to 1.0 with no repeat. DismissAnimatorListener
     * then switches to confirmation mode and, if dismissWhenDone is set, closes the dialog.
     */
    private final void playLoadingAnimationThen(final LottieAnimationView view, final boolean dismissWhenDone) {
        view.setVisibility(View.VISIBLE);

        // Clearing listeners drops a LoopAnimatorListener still waiting on the intro run. Left
        // attached, it would restart the 0 to 20 loop when this final run ends.
        view.removeAllAnimatorListeners();
        view.pauseAnimation();

        // A repeat count of 0 stops the infinite loop that LoopAnimatorListener set, and a max of
        // 1.0 lifts the frame-20 cap the intro applied.
        view.setRepeatCount(0);
        view.setMinAndMaxProgress(view.getProgress(), 1.0f);
        view.addAnimatorListener(new DismissAnimatorListener(view, dismissWhenDone));

        view.playAnimation();
    }

    /**
     * Plays once from the start up to frame 20, after which LoopAnimatorListener takes over until
     * playLoadingAnimationThen replaces it.
     */
    private final void playIntroAnimation(final LottieAnimationView view) {
        view.setVisibility(View.VISIBLE);
        view.setProgress(0.0f);
        view.setMaxFrame(20);
        view.addAnimatorListener(new LoopAnimatorListener(view));

        view.playAnimation();
    }

    private final View.OnClickListener retryClickListener = view -> loadCardDetails();

    /**
     * With false, the card form shows with close and confirm. With true, the post-removal text
     * shows with only got it, and close becomes INVISIBLE, so it keeps its layout space but cannot
     * be tapped.
     */
    private final void showConfirmationMode(boolean confirmed) {
        setHeader(confirmed ? R.string.confirmation : R.string.delete_payment_dialog_header);

        closeButton.setVisibility(confirmed ? View.INVISIBLE : View.VISIBLE);
        changeSubInfoLayout.setVisibility(confirmed ? View.GONE : View.VISIBLE);
        confirmChangesLayout.setVisibility(confirmed ? View.VISIBLE : View.GONE);

        confirmButton.setVisibility(confirmed ? View.GONE : View.VISIBLE);
        gotItButton.setVisibility(confirmed ? View.VISIBLE : View.GONE);
    }

    private final void setHeader(int headerResId) {
        headerLabel.setText(headerResId);
    }

    /**
     * Chooses the description by whether a subscription still renews, runs its color tags through
     * TextFormat, and fills the card view.
     */
    private final void showPlanChange(PaymentCard paymentCard, boolean hasActiveSubscription) {
        planChangeDescLabel.setText(TextFormat.parseColorTags(getContext()
                .getString(hasActiveSubscription
                        ? R.string.delete_payment_dialog_desc_hasSub
                        : R.string.delete_payment_dialog_desc_noSub), true));

        cardItem.setCard(paymentCard);
    }

    private final void showChangedDescription() {
        changedDescLabel.setText(
                TextFormat.parseColorTags(getContext().getString(R.string.delete_payment_dialog_desc_confirm), true)
        );
    }

    /**
     * The flag is set before the API call, so further taps on confirm are ignored; the confirm
     * button becomes INVISIBLE rather than GONE, so the layout does not shift.
     */
    private final void startDeleting() {
        isProcessing = true;

        confirmButton.setVisibility(View.INVISIBLE);
        playIntroAnimation(loadingAnimation);
    }

    /**
     * Reached only from DismissAnimatorListener after a successful removal;
     * showConfirmationMode(true), which runs right after, hides the confirm button again.
     */
    private final void hideLoading() {
        isProcessing = false;

        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * On success, the confirmation text is set first and the animation is then allowed to finish.
     * The switch to confirmation mode waits for the animation's end, and the dialog stays open for
     * got it because dismissWhenDone is false.
     */
    private final void deletePayment() {
        startDeleting();

        PaletteApi.getInstance(getContext()).removePaymentMethod(new PaletteApi.Callback<PaymentCard>() {
            @Override
            public void onError(ApiError error) {
                if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                    showDeleteError(R.string.network_error_message);
                } else {
                    // Only non-network failures are logged, with their code, under a tag built
                    // from the class name.
                    Log.i("Pico-" + DeletePaymentDialog.class.getSimpleName(),
                            "Error deleting card: " + error.code);

                    showDeleteError(R.string.something_went_wrong);
                }
            }

            @Override
            public void onSuccess(PaymentCard result) {
                showChangedDescription();
                playLoadingAnimationThen(loadingAnimation, false);
            }
        });
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Each show runs a fresh load, so reopening the dialog fetches both the card and the
     * subscriptions again and starts back in form mode.
     */
    @Override
    public void show() {
        super.show();
        loadCardDetails();
    }

    public DeletePaymentDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_delete_payment);

        // getWindow can return null, in which case the window styling is skipped; FLAG_DIM_BEHIND
        // is what makes the 0.5 dim amount take effect.
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeClickListener);

        changeSubInfoLayout = findViewById(R.id.lytChangeSubInfo);

        confirmChangesLayout = findViewById(R.id.lytConfirmSubChanges);

        headerLabel = findViewById(R.id.lblHeader);

        formLayout = findViewById(R.id.lyt_form);

        loadErrorLayout = findViewById(R.id.lytLoadError);

        loadErrorLabel = findViewById(R.id.lblLoadErrorMessage);

        retryButton = findViewById(R.id.btnRetry);

        progressAnimation = findViewById(R.id.progress);

        planChangeDescLabel = findViewById(R.id.lblPlanChangeDesc);

        changedDescLabel = findViewById(R.id.lblChangedDesc);

        cardItem = findViewById(R.id.cardDisplayItem);

        errorMessageLabel = findViewById(R.id.lbl_error_message);

        confirmButton = findViewById(R.id.btnConfirm);

        confirmButtonLabel = findViewById(R.id.btnConfirmLbl);

        gotItButton = findViewById(R.id.btnGotIt);
        confirmButton.setOnClickListener(confirmClickListener);
        gotItButton.setOnClickListener(gotItClickListener);

        loadingAnimation = findViewById(R.id.aniLoading);
        retryButton.setOnClickListener(retryClickListener);
    }

    /**
     * Both branches hide the load error panel, which is how a retry clears it before the new
     * fetch.
     */
    public final void showLoading(boolean loading) {
        if (loading) {
            progressAnimation.playAnimation();
        }

        progressAnimation.setVisibility(loading
                ? View.VISIBLE
                : View.INVISIBLE);
        formLayout.setVisibility(loading
                ? View.INVISIBLE
                : View.VISIBLE);
        loadErrorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both the form and the progress animation, so only the error panel and its retry button
     * remain.
     */
    public final void showLoadError(int errorResId) {
        formLayout.setVisibility(View.INVISIBLE);
        progressAnimation.setVisibility(View.INVISIBLE);
        loadErrorLayout.setVisibility(View.VISIBLE);
        loadErrorLabel.setText(errorResId);
    }

    /**
     * Clears isProcessing so the buttons respond again, and puts the confirm button back so the
     * user can try the removal again.
     */
    public final void showDeleteError(int errorResId) {
        isProcessing = false;

        errorMessageLabel.setText(errorResId);
        errorMessageLabel.setVisibility(View.VISIBLE);

        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Second step of the load; it carries the card from the first fetch, so both results fill the
     * form together.
     */
    public final class SubscriptionLoadCallback implements PaletteApi.Callback<List<Subscription>> {
        final PaymentCard card;

        SubscriptionLoadCallback(PaymentCard card) {
            this.card = card;
        }

        @Override
        public void onError(ApiError error) {
            if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                showLoadError(R.string.network_error_message);
            } else {
                showLoadError(R.string.something_went_wrong);
            }
        }

        /**
         * Only the first subscription is checked. An empty list, or a first entry set to cancel at
         * period end, gives false; any other first entry gives true.
         */
        @Override
        public void onSuccess(List<Subscription> subscriptions) {
            // Determines if the current sub renews, to show to the user
            boolean hasActiveSubscription = !subscriptions.isEmpty() && !subscriptions.get(0).isCancelAtPeriodEnd();
            showPlanChange(card, hasActiveSubscription);
            showLoading(false);
        }
    }

    /**
     * Runs when the final play-through ends: it detaches itself, restores the idle button state,
     * switches to confirmation mode and optionally dismisses.
     */
    public final class DismissAnimatorListener implements Animator.AnimatorListener {
        final LottieAnimationView view;
        final boolean dismissWhenDone;

        DismissAnimatorListener(LottieAnimationView view, boolean dismissWhenDone) {
            this.view = view;
            this.dismissWhenDone = dismissWhenDone;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Detaching first stops a later playback of this view from firing this handler again.
            view.removeAllAnimatorListeners();

            hideLoading();
            showConfirmationMode(true);

            if (dismissWhenDone) dismiss();
        }
    }

    /**
     * After the intro frames, loops frames 0 to 20 forever until stopped.
     */
    public final class LoopAnimatorListener implements Animator.AnimatorListener {
        final LottieAnimationView view;

        LoopAnimatorListener(LottieAnimationView view) {
            this.view = view;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Detaching before the loop starts means this setup runs only once per intro.
            view.removeAllAnimatorListeners();
            view.setRepeatCount(LottieDrawable.INFINITE);
            view.setMinAndMaxFrame(0, 20);
            view.playAnimation();
        }
    }
}
