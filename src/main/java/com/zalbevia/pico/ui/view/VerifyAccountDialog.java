/*
 * Shows a dialog where the user enters an emailed code to verify an account, with buttons to
 * resend the code, put it off, or confirm. open stores the account id and a send-on-show flag,
 * then show resets the form and, if that flag is set, requests a code behind a full-panel progress
 * view. Confirm and resend each put a looping Lottie spinner in place of their button and call
 * PaletteApi. The callback then either restores the form with an error message or plays the
 * spinner to its end. A successful verify reports onVerified and dismisses the dialog; Later and
 * Back report onLater.
 */
package com.zalbevia.pico.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;

public class VerifyAccountDialog extends Dialog {

    /**
     * Static, so every instance of the dialog shares the id last passed to open; it is sent with
     * every verify and resend request.
     */
    private static String accountId;
    /**
     * Read by show to decide whether a fresh code is requested as soon as the dialog appears.
     */
    private static boolean sendOnShow;

    /**
     * First frame of the repeating part of the loading loop; nothing in this class assigns it, so
     * it keeps Java's default of 0.
     */
    private static int startFrame;
    /**
     * Last frame of both the intro pass and the loop, so the spinner cycles through frames 0 to
     * 20.
     */
    private static int maxFrame = 20;

    /**
     * Checked by the resend, later and confirm buttons to ignore taps; set while a verify or
     * resend request runs, cleared by showError, showErrorText, showForm and resetState.
     */
    private static boolean busy;

    /**
     * Ignores taps while a request runs; otherwise it swaps the resend button for its spinner and
     * asks for a new email, with the outcome handled by resendCallback.
     */
    private final View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (busy) return;
            prepareResendLoading();
            PaletteApi.getInstance(getContext()).requestEmailVerification(accountId, resendCallback);
        }
    };


    private AppCompatEditText codeInput;
    private View confirmButton;

    private LottieAnimationView loadingAnimation;
    private LottieAnimationView resendLoading;
    private UnderlineButton resendButton;

    private TextView errorMessage;
    private FormTextInputLayout codeInputLayout;
    private View loadErrorLayout;
    private TextView loadErrorMessage;
    private UnderlineButton retryButton;
    /**
     * Used from the load-error panel to repeat the full-panel request through resendCode; unlike
     * the other buttons it does not check busy.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resendCode();
        }
    };
    /**
     * Dismisses first and then reports onLater; taps are ignored while a request runs.
     */
    private View.OnClickListener laterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (busy) return;
            dismiss();
            if (listener != null) listener.onLater();
        }
    };
    private UnderlineButton laterButton;
    /**
     * An empty code marks the field and shows the missing-code message without sending anything;
     * otherwise verifyCode sends the typed code.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (busy) return;
            boolean formEmpty = String.valueOf(codeInput.getText()).isEmpty();
            if (formEmpty) {
                codeInputLayout.setErrorState(true);
                showError(R.string.sign_up_confirm_code_missing);
                return;
            }
            verifyCode();
        }
    };

    /**
     * On error, limitExceeded gets the localized limit message through showError, and any other
     * code is shown as raw text through showErrorText; both paths end with the input marked as
     * errored. On success the resend spinner plays to its end and showForm then brings the buttons
     * back.
     */
    private PaletteApi.Callback<Void> resendCallback = new PaletteApi.Callback<Void>() {
        @Override
        public void onError(ApiError error) {
            if (error.code.equals(ApiError.ErrorCodes.limitExceeded))
                showError(R.string.verify_account_limit_exceed);
            else showErrorText(error.code);
            codeInputLayout.setErrorState(true);
        }

        @Override
        public void onSuccess(Void result) {
            // false keeps the dialog open so the user can type the new code.
            playFinishAnimation(resendLoading, false, this::onAnimationDone);
        }

        private void onAnimationDone() {
            showForm();
        }
    };

    /**
     * Maps invalidCode and limitExceeded to their own messages and every other code to a generic
     * one; showError also restores the buttons. On success the confirm spinner finishes,
     * onVerified is reported, and the dialog closes.
     */
    private PaletteApi.Callback<Void> verifyCallback = new PaletteApi.Callback<Void>() {

        @Override
        public void onError(ApiError error) {
            int messageId;
            if (error.code.equals(ApiError.ErrorCodes.invalidCode))
                messageId = R.string.verify_account_invalid_code;

            else if (error.code.equals(ApiError.ErrorCodes.limitExceeded))
                messageId = R.string.verify_account_limit_exceed;
            else {
                //unknown error
                messageId = R.string.something_went_wrong;
            }
            showError(messageId);
            codeInputLayout.setErrorState(true);
        }

        @Override
        public void onSuccess(Void response) {
            // true makes playFinishAnimation dismiss the dialog right after onAnimationDone has
            // reported onVerified.
            playFinishAnimation(loadingAnimation, true, this::onAnimationDone);
        }

        private void onAnimationDone() {
            if (listener != null) listener.onVerified();
        }
    };
    /**
     * May be null; every call site checks it before use.
     */
    private Listener listener;

    /**
     * Applies the dialog theme, a slide-up window animation and a 50% dim behind. bindViews has to
     * run after setContentView because findViewById searches the inflated layout.
     */
    public VerifyAccountDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_verify_account);

        // With no window the styling is skipped and the dialog still works.
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        bindViews();
    }

    /**
     * Switches between the form and the full-panel progress view and always hides the load-error
     * panel. INVISIBLE keeps the space each view takes up. The progress animation is started only
     * when it is shown.
     */
    private void showProgress(boolean show) {
        formLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        loadErrorLayout.setVisibility(View.INVISIBLE);
        if (show) progress.playAnimation();
    }

    /**
     * Marks the dialog busy, clears any earlier error, and replaces the confirm button with its
     * looping spinner.
     */
    private void prepareVerifyLoading() {
        busy = true;
        errorMessage.setVisibility(View.INVISIBLE);
        codeInputLayout.setErrorState(false);
        confirmButton.setVisibility(View.INVISIBLE);
        playLoopAnimation(loadingAnimation);
    }

    /**
     * Hides both the form and the progress view and shows only the load-error panel with the given
     * message, from which the retry button can resend.
     */
    private void showLoadError(@StringRes int error) {
        formLayout.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        loadErrorLayout.setVisibility(View.VISIBLE);
        loadErrorMessage.setText(error);
    }

    /**
     * Unlike showErrorText, this goes through showForm.
     */
    private void showError(@StringRes int error) {
        busy = false;
        errorMessage.setText(error);
        errorMessage.setVisibility(View.VISIBLE);
        showForm();
    }

    /**
     * Takes a raw string; the resend path passes the API error code itself. It resets both buttons
     * and both spinners directly, to the same visible state showForm would give.
     */
    private void showErrorText(String message) {
        busy = false;
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        resendLoading.setVisibility(View.INVISIBLE);
        resendButton.setVisibility(View.VISIBLE);
    }

    /**
     * The same steps as prepareVerifyLoading, applied to the resend button and its spinner.
     */
    private void prepareResendLoading() {
        busy = true;
        errorMessage.setVisibility(View.INVISIBLE);
        codeInputLayout.setErrorState(false);
        resendButton.setVisibility(View.INVISIBLE);
        playLoopAnimation(resendLoading);
    }

    /**
     * Sends the typed code with the stored account id; the result arrives in verifyCallback.
     */
    private void verifyCode() {
        prepareVerifyLoading();
        PaletteApi.getInstance(getContext()).verifyEmail(accountId, String.valueOf(codeInput.getText()), verifyCallback);
    }

    /**
     * Returns to the idle form: busy cleared, both spinners hidden, both buttons shown. It leaves
     * the error message and the input untouched.
     */
    private void showForm() {
        busy = false;
        loadingAnimation.setVisibility(View.INVISIBLE);
        resendLoading.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
    }

    private void clearCode() {
        codeInput.setText("");
        codeInput.clearFocus();
    }

    private View formLayout;
    private LottieAnimationView progress;

    /**
     * Each view must exist in the layout under these ids; a missing one makes findViewById return
     * null, and the setOnClickListener calls would then throw.
     */
    private void bindViews() {
        laterButton = findViewById(R.id.btnVerifyLater);
        laterButton.setOnClickListener(laterClickListener);
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(confirmClickListener);
        loadingAnimation = findViewById(R.id.aniLoading);
        codeInput = findViewById(R.id.itemCode);
        codeInput.setSingleLine(true);
        errorMessage = findViewById(R.id.lbl_error_message);
        codeInputLayout = findViewById(R.id.textInput_code);
        resendButton = findViewById(R.id.btnResend);
        resendLoading = findViewById(R.id.resendLoading);
        formLayout = findViewById(R.id.lyt_form);
        progress = findViewById(R.id.progress);
        resendButton.setOnClickListener(resendClickListener);
        loadErrorLayout = findViewById(R.id.lytLoadError);
        loadErrorMessage = findViewById(R.id.lblLoadErrorMessage);
        retryButton = findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(retryClickListener);
    }

    /**
     * Stops the loop where it is, drops its repeat, and sets the range from the current progress
     * to 1. This makes the animation play forward once to its end; for example, paused at 0.4 it
     * plays 0.4 to 1.0. Earlier listeners are removed first so the loop listener cannot restart
     * playback. At the end the callback runs, and then the dialog is dismissed if hideWhenDone is
     * set.
     */
    private void playFinishAnimation(LottieAnimationView animation, boolean hideWhenDone, AnimationEndCallback callback) {
        animation.setVisibility(View.VISIBLE);
        animation.removeAllAnimatorListeners();
        animation.pauseAnimation();
        animation.setRepeatCount(0);
        animation.setMinAndMaxProgress(animation.getProgress(), 1f);

        animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Here animation is the outer LottieAnimationView, because the callback's own
                // parameter is named animator; removing the listener makes this end handler run
                // only once.
                animation.removeAllAnimatorListeners();
                if (callback != null) callback.onComplete();
                if (hideWhenDone) dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.playAnimation();
    }

    /**
     * Runs once the finish animation has played to its end.
     */
    private interface AnimationEndCallback {
        void onComplete();
    }

    // Plays the intro up to maxFrame once, then loops between startFrame and maxFrame.
    private void playLoopAnimation(LottieAnimationView animation) {
        // Resetting progress to 0 makes each loading phase start from the first frame.
        animation.setVisibility(View.VISIBLE);
        animation.setProgress(0f);
        animation.setMaxFrame(maxFrame);



        // After the first pass ends, this listener removes itself, sets infinite repeat with the
        // startFrame to maxFrame range, and plays again. playFinishAnimation later removes
        // whatever listener is attached.
        animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.removeAllAnimatorListeners();
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.setMinAndMaxFrame(startFrame,
                        maxFrame);
                animation.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.playAnimation();
    }

    /**
     * Runs on every show: it clears busy, the error message and the field's error state, shows the
     * confirm button again, and empties the code.
     */
    private void resetState() {
        busy = false;
        errorMessage.setVisibility(View.INVISIBLE);
        codeInputLayout.setErrorState(false);
        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        clearCode();
    }

    /**
     * The full-panel variant used on show and by the retry button; the form stays hidden behind
     * the progress view until the request answers.
     */
    private void resendCode() {
        showProgress(true);
        PaletteApi.getInstance(getContext()).requestEmailVerification(accountId, new PaletteApi.Callback<Void>() {
            @Override
            public void onError(ApiError error) {
                // Restores the form before deciding; limitExceeded returns here and leaves the
                // form showing with no message. A network error gets its own message and anything
                // else gets the generic one, both on the load-error panel.
                showProgress(false);
                int messageId;
                if (error.code.equals(ApiError.ErrorCodes.networkError))
                    messageId = R.string.network_error_message;
                else if (error.code.equals(ApiError.ErrorCodes.limitExceeded))
                    return;
                else {
                    messageId = R.string.something_went_wrong;
                }
                showLoadError(messageId);
            }

            @Override
            public void onSuccess(Void response) {
                showProgress(false);
            }
        });
    }

    /**
     * Both values have to be stored before show, because show reads sendOnShow.
     */
    public void open(String accountId, boolean sendOnShow) {
        this.accountId = accountId;
        this.sendOnShow = sendOnShow;

        show();
    }

    /**
     * Lets Dialog handle Back first and then reports onLater, just like the Later button but
     * without the busy check.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) listener.onLater();
    }

    /**
     * Runs super.show first so the views are on screen, then resets the form, then requests a code
     * if sendOnShow is set.
     */
    @Override
    public void show() {
        super.show();
        resetState();
        if (sendOnShow) {
            resendCode();
        }
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the outcome: onVerified after a successful check and its finishing animation,
     * onLater when the user puts verification off.
     */
    public interface Listener {
        void onVerified();

        void onLater();
    }
}
