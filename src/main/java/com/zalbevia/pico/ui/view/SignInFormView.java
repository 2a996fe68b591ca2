/*
 * Sign-in page of the authentication dialog. It inflates email and password fields into the base
 * form container, checks them in validateInput and, on confirm, sends them to PaletteApi.signIn.
 * The shared callback maps error codes to messages or plays the success animation. A separate
 * forgot-password button checks only the email, shows its own small loader and calls
 * requestPasswordReset. A completed request is reported to the ForgotPasswordListener, while an
 * unverified account is reported through onEmailSubmitted, as in sign-in.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;

public class SignInFormView extends AuthFormView {

    private AppCompatEditText emailField;
    private AppCompatEditText passwordField;
    private FormTextInputLayout emailLayout;
    private FormTextInputLayout passwordLayout;
    private UnderlineButton forgotButton;
    private LottieAnimationView forgotLoadingView;

    /**
     * Set through setForgotPasswordRequestListener; while it is null, a completed reset request is
     * reported to no one.
     */
    private ForgotPasswordListener forgotListener;

    public interface ForgotPasswordListener {
        void onResetRequested(String email);
    }

    public SignInFormView(Context context) {
        super(context);
    }

    private void onForgotPasswordClick() {
        if (!validateResetEmail()) {
            return;
        }
        sendPasswordReset();
    }

    /**
     * Field errors are cleared first so a mark left by an earlier validation does not stay up
     * during the request.
     */
    private void sendPasswordReset() {
        clearFieldErrors();
        showResetLoading();
        PaletteApi api = PaletteApi.getInstance(getContext());
        api.requestPasswordReset(String.valueOf(emailField.getText()), new PaletteApi.Callback<Void>() {
            @Override
            public void onError(ApiError apiError) {
                hideResetLoading();
                // Each path hides the small loader and restores the forgot button before acting on
                // the result.
                if (apiError.code.equals(ApiError.ErrorCodes.limitExceeded)) {
                    showErrorResId(R.string.reset_password_limit_exceed);
                    return;
                }
                // An unverified account sends the email to the host as a submitted address, just
                // as a sign-in attempt does.
                if (apiError.code.equals(ApiError.ErrorCodes.userUnverified)) {
                    notifyEmailSubmitted(String.valueOf(emailField.getText()));
                    return;
                }
                // This code is handled like a success: the listener still gets the reset request.
                if (apiError.code.equals(ApiError.ErrorCodes.authGateway)) {
                    hideResetLoading();
                    notifyForgotPasswordRequested();
                    return;
                }
                // Any other code gets the generic message rather than the server's text.
                showErrorResId(R.string.something_went_wrong);
            }

            @Override
            public void onSuccess(Void model) {
                hideResetLoading();
                notifyForgotPasswordRequested();
            }
        });

    }

    private void notifyForgotPasswordRequested() {
        if (forgotListener != null) {
            forgotListener.onResetRequested(String.valueOf(emailField.getText()));
        }
    }

    /**
     * The animation is rewound to 0 so each request starts it from the beginning; the button is
     * hidden so it cannot be tapped again meanwhile.
     */
    private void showResetLoading() {
        forgotButton.setVisibility(View.INVISIBLE);
        forgotLoadingView.setProgress(0.0f);
        forgotLoadingView.playAnimation();
        forgotLoadingView.setVisibility(View.VISIBLE);
        showErrorText("");
    }

    private void hideResetLoading() {
        forgotButton.setVisibility(View.VISIBLE);
        forgotLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks only the email, since a reset needs no password. Empty and malformed addresses get
     * different messages.
     */
    private boolean validateResetEmail() {
        String email = String.valueOf(emailField.getText());
        if (email.isEmpty()) {
            emailLayout.setErrorState(true);
            showErrorResId(R.string.sign_in_no_email);
            return false;
        }
        if (!isValidEmail(email)) {
            emailLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_bad_email);
            return false;
        }
        return true;
    }

    @Override
    protected boolean validateInput() {
        String email = String.valueOf(emailField.getText());
        String password = String.valueOf(passwordField.getText());
        if (email.isEmpty()) {
            emailLayout.setErrorState(true);
            showErrorResId(R.string.sign_in_no_email);
            return false;
        }
        if (password.isEmpty()) {
            passwordLayout.setErrorState(true);
            showErrorResId(R.string.sign_in_no_password);
            return false;
        }
        if (!isValidEmail(email)) {
            emailLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_bad_email);
            return false;
        }
        if (!isValidPassword(password)) {
            passwordLayout.setErrorState(true);
            showErrorResId(R.string.sign_in_invalid_field);
            return false;
        }
        return true;
    }

    /**
     * Shared by submit and signIn. Each branch ends the loading state through showErrorResId,
     * showErrorText, showFormState or the success animation.
     */
    private PaletteApi.Callback<Void> signInCallback = new PaletteApi.Callback<Void>() {
        @Override
        public void onError(ApiError apiError) {

            if (apiError.code.equals(ApiError.ErrorCodes.networkError)) {
                showErrorResId(R.string.network_error_message);
                return;
            }
            // A rejected login shows the same message as a failed length check, without saying
            // which field was wrong.
            if (apiError.code.equals(ApiError.ErrorCodes.userNotAuthed)) {
                showErrorResId(R.string.sign_in_invalid_field);
                return;
            }
            if (apiError.code.equals(ApiError.ErrorCodes.userUnverified)) {
                // The form is restored before the host is told, so input is already unlocked when
                // the host moves on.
                showFormState();
                notifyEmailSubmitted(String.valueOf(emailField.getText()));
                return;
            }
            // Codes not listed above show the server's message text as it is.
            showErrorText(apiError.message);
        }

        @Override
        public void onSuccess(Void model) {
            showSuccess();
        }
    };

    /**
     * Sends the current fields without calling startLoading, so input stays unlocked and the
     * loader stays hidden until the callback runs.
     */
    public void signIn() {
        PaletteApi api = PaletteApi.getInstance(getContext());
        final String email = String.valueOf(emailField.getText());
        final String password = String.valueOf(passwordField.getText());
        api.signIn(email, password, signInCallback);
    }

    @Override
    protected void createFormView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_signin_form, getFormContainerView(), true);
        emailField = v.findViewById(R.id.itemEmail);
        passwordField = v.findViewById(R.id.itemPassword);
        // setSingleLine installs its own transformation method, so the password mask below must be
        // set after it, or the password would show in clear text.
        emailField.setSingleLine(true);
        passwordField.setSingleLine(true);
        emailLayout = v.findViewById(R.id.textInput_email);
        passwordLayout = v.findViewById(R.id.textInput_password);

        // The font is loaded from the app's assets each time the form is built.
        passwordField.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Graphik-Medium.otf"));
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        forgotButton = v.findViewById(R.id.btnForgotPassword);
        forgotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPasswordClick();
            }
        });
        forgotLoadingView = v.findViewById(R.id.forgotLoading);

        setHeaderText(R.string.sign_in_dialog_header);
        setConfirmBtnText(R.string.sign_in);
    }

    @Override
    protected SpannableString createFooterText(ClickableSpan span) {
        // The link span starts after the footer and its trailing space. An 11-character footer
        // becomes 12 characters with the space, so a 7-character link is spanned from 12 to 19.
        String footerText = getContext().getString(R.string.sign_in_no_account_no_btn) + " ";
        final String linkText = getContext().getString(R.string.sign_up);
        int footerLength = footerText.length();
        int linkLength = linkText.length();
        SpannableString output = new SpannableString(footerText + linkText);
        output.setSpan(span, footerLength, footerLength + linkLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_1_light)), footerLength, footerLength + linkLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return output;
    }

    @Override
    protected void onRetryClick() {
        //Do nothing
    }

    /**
     * Nothing to do here; the base class reports the switch through onSwitch.
     */
    @Override
    protected void onFooterLinkClick() {
    }

    @Override
    protected void resetFields() {
        // The email is refilled with the last one the API used, and the password is always
        // cleared.
        emailField.setText(PaletteApi.getInstance(getContext()).getLastUsedEmail());
        passwordField.setText("");
    }

    @Override
    protected void clearFieldErrors() {
        emailLayout.setErrorState(false);
        passwordLayout.setErrorState(false);
    }

    public void setForgotPasswordRequestListener(ForgotPasswordListener forgotListener) {
        this.forgotListener = forgotListener;
    }

    @Override
    protected void submit() {
        // The base confirm handler calls this right after startLoading; it reads the fields again,
        // so the values sent are the ones validateInput just checked.
        PaletteApi api = PaletteApi.getInstance(getContext());
        api.signIn(String.valueOf(emailField.getText()), String.valueOf(passwordField.getText()), signInCallback);
    }
}
