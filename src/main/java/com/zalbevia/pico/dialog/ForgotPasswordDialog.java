/*
 * Lets a user set a new password with a reset code sent to the email address passed to
 * showForEmail. Confirm first checks the fields locally; submitReset then sends the email, new
 * password and code to PaletteApi, and on success it plays the loading animation to its end and
 * closes the dialog. Resend asks for another code with its own button and animation and leaves the
 * dialog open. While either request runs, the static isProcessing flag makes close, confirm and
 * resend ignore taps; showError, the success animation's end and resetState on each show clear it.
 */
package com.zalbevia.pico.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.ui.view.FormTextInputLayout;

public class ForgotPasswordDialog extends Dialog {

    /**
     * Both fields are static and shared across instances: email keeps the last value passed to
     * showForEmail, and isProcessing blocks taps in every instance at once.
     */
    private static boolean isProcessing = false;
    private static String email;

    private ImageView closeButton;
    private View confirmButton, resendButton;
    private TextView errorLabel;
    private FormTextInputLayout codeLayout, passwordLayout;
    private LottieAnimationView loadingAnimation, resendLoadingAnimation;
    private AppCompatEditText codeEditText, passwordEditText;
    /**
     * Frame range for the loading loop: the first run stops at endFrame, and after that the
     * animation cycles from startFrame to endFrame.
     */
    private static int startFrame = 0, endFrame = 20;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isProcessing) return;

            dismiss();
        }
    };

    /**
     * The checks run in a fixed order and stop at the first failure: empty password, then empty
     * code, then password length. With both fields empty, only the password field is flagged.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isProcessing) return;

            String resetCode = String.valueOf(codeEditText.getText());
            String password = String.valueOf(passwordEditText.getText());

            if (password.isEmpty()) {
                passwordLayout.setErrorState(true);
                showError(R.string.sign_up_no_password);
                return;
            }

            if (resetCode.isEmpty()) {
                codeLayout.setErrorState(true);
                showError(R.string.reset_password_code_missing);
                return;
            }

            if (!isValidPassword(password)) {
                passwordLayout.setErrorState(true);
                showError(R.string.sign_up_invalid_password);
                return;
            }

            submitReset();
        }
    };

    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isProcessing) return;

            requestCode();
        }
    };

    public ForgotPasswordDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_forgot_password);

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        initViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeClickListener);

        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(confirmClickListener);

        resendButton = findViewById(R.id.btnResend);
        resendButton.setOnClickListener(resendClickListener);

        errorLabel = findViewById(R.id.lbl_error_message);

        codeEditText = findViewById(R.id.itemCode);
        passwordEditText = findViewById(R.id.itemPassword);

        codeEditText.setSingleLine(true);
        passwordEditText.setSingleLine(true);

        codeLayout = findViewById(R.id.textInput_code);
        passwordLayout = findViewById(R.id.textInput_password);

        loadingAnimation = findViewById(R.id.aniLoading);
        resendLoadingAnimation = findViewById(R.id.resendLoading);
    }

    /**
     * matches() requires the whole string to fit, so this needs at least eight characters that are
     * not line breaks: "abcdefgh" passes and "abcdefg" fails.
     */
    private boolean isValidPassword(String pass) {
        // at least 8 characters
        return pass.matches("\\A.{8,}\\Z");
    }

    /**
     * Ends any request state: clears isProcessing, shows the message, and brings back both the
     * confirm and resend buttons in place of their animations.
     */
    private void showError(int errorResId) {
        isProcessing = false;

        errorLabel.setText(errorResId);
        errorLabel.setVisibility(View.VISIBLE);

        showCodeForm();
        showResendForm();
        confirmButton.setVisibility(View.VISIBLE);
    }

    private void showCodeForm() {
        confirmButton.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.INVISIBLE);
    }

    private void showResendForm() {
        resendButton.setVisibility(View.VISIBLE);
        resendLoadingAnimation.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears any earlier error and field highlights before the request, then hides confirm and
     * starts the loop; prepareResend does the same for the resend button.
     */
    private void prepareSubmit() {
        isProcessing = true;
        errorLabel.setVisibility(View.INVISIBLE);
        codeLayout.setErrorState(false);
        passwordLayout.setErrorState(false);

        confirmButton.setVisibility(View.INVISIBLE);
        playLoopAnimation(loadingAnimation);
    }

    private void prepareResend() {
        isProcessing = true;
        errorLabel.setVisibility(View.INVISIBLE);
        codeLayout.setErrorState(false);
        passwordLayout.setErrorState(false);

        resendButton.setVisibility(View.INVISIBLE);
        playLoopAnimation(resendLoadingAnimation);
    }

    /**
     * Replaces the loop with a single run from the current progress to the end, for example from
     * 0.4 to 1.0. When it ends, both buttons return, isProcessing clears, and for a confirmed
     * reset the dialog closes.
     */
    private void playSuccessAnimation(final LottieAnimationView view, final boolean dismissWhenDone) {
        view.setVisibility(View.VISIBLE);

        // Removing listeners drops the loop listener if its first run to endFrame has not finished
        // yet, so it cannot restart the loop after this run.
        view.removeAllAnimatorListeners();
        view.pauseAnimation();

        view.setRepeatCount(0);
        view.setMinAndMaxProgress(view.getProgress(), 1.0f);
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeAllAnimatorListeners();
                isProcessing = false;
                showCodeForm();
                showResendForm();

                if (dismissWhenDone) dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        view.playAnimation();
    }

    /**
     * The first run goes from progress 0 up to endFrame; its end handler detaches itself and
     * repeats startFrame to endFrame until playSuccessAnimation replaces it.
     */
    private void playLoopAnimation(final LottieAnimationView view) {
        view.setVisibility(View.VISIBLE);
        view.setProgress(0.0f);
        view.setMaxFrame(endFrame);
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeAllAnimatorListeners();
                view.setRepeatCount(LottieDrawable.INFINITE);
                view.setMinAndMaxFrame(startFrame, endFrame);
                view.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        view.playAnimation();
    }

    /**
     * Returns the dialog to idle on each show, since the static isProcessing flag and this
     * instance's views can still hold state from an earlier display.
     */
    private void resetState() {
        isProcessing = false;
        errorLabel.setVisibility(View.INVISIBLE);
        codeLayout.setErrorState(false);
        passwordLayout.setErrorState(false);

        loadingAnimation.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        resendLoadingAnimation.setVisibility(View.INVISIBLE);
        resendButton.setVisibility(View.VISIBLE);
    }

    /**
     * The field values are read again here rather than passed in, and the email comes from the
     * static field that showForEmail sets.
     */
    private void submitReset() {
        prepareSubmit();

        String resetCode = String.valueOf(codeEditText.getText());
        String password = String.valueOf(passwordEditText.getText());

        PaletteApi.getInstance(getContext()).resetPassword(email, password, resetCode, new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                playSuccessAnimation(loadingAnimation, true);
            }

            @Override
            public void onError(ApiError error) {
                // An invalid code and an exceeded limit each get their own message; any other code
                // gets the generic one.
                if (error.code.equals(ApiError.ErrorCodes.invalidCode)) {
                    showError(R.string.reset_password_invalid_code);
                } else if (error.code.equals(ApiError.ErrorCodes.limitExceeded)) {
                    showError(R.string.reset_password_limit_exceed);
                } else {
                    showError(R.string.something_went_wrong);
                }
            }
        });
    }

    /**
     * On success, the resend animation finishes but the dialog stays open so the user can enter
     * the new code.
     */
    private void requestCode() {
        prepareResend();

        PaletteApi.getInstance(getContext()).requestPasswordReset(email, new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                playSuccessAnimation(resendLoadingAnimation, false);
            }

            @Override
            public void onError(ApiError error) {
                if (error.code.equals(ApiError.ErrorCodes.limitExceeded)) {
                    showError(R.string.reset_password_limit_exceed);
                } else if (error.code.equals(ApiError.ErrorCodes.authGateway)) {
                    playSuccessAnimation(resendLoadingAnimation, false);
                } else {
                    showError(R.string.something_went_wrong);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show(), so the dialog becomes visible first and is then reset to
        // idle.
        resetState();
    }

    /**
     * Sets the static email before showing, so submitReset and requestCode use this address.
     */
    public void showForEmail(String email) {
        ForgotPasswordDialog.email = email;
        show();
    }
}
