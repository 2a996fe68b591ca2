/*
 * Sign-up page of the authentication dialog. It inflates name, email and password fields into the
 * base form container, validates them and, on confirm, calls PaletteApi.signUp. A successful
 * sign-up skips the success animation: it restores the idle form and passes the email to the host
 * through onEmailSubmitted. A separate public signIn method logs in with the entered fields and
 * runs the base loading and success animation itself.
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

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;

public class SignUpFormView extends AuthFormView {

    private AppCompatEditText emailField;
    private AppCompatEditText passwordField;
    private AppCompatEditText nameField;
    private FormTextInputLayout emailLayout;
    private FormTextInputLayout passwordLayout;
    private FormTextInputLayout nameLayout;

    public SignUpFormView(Context context) {
        super(context);
    }

    @Override
    protected boolean validateInput() {
        String email = String.valueOf(emailField.getText());
        String password = String.valueOf(passwordField.getText());

        if(String.valueOf(nameField.getText()).isEmpty()){
            nameLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_no_name);
            return false;
        }
        if (email.isEmpty()) {
            emailLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_no_email);
            return false;
        }
        if(!isValidEmail(email)){
            emailLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_bad_email);
            return false;
        }
        if (password.isEmpty()) {
            passwordLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_no_password);
            return false;
        }
        if (!isValidPassword(password)) {
            passwordLayout.setErrorState(true);
            showErrorResId(R.string.sign_up_invalid_password);
            return false;
        }
        return true;
    }

    private PaletteApi.Callback<Void> signUpCallback = new PaletteApi.Callback<Void>() {
        @Override
        public void onError(ApiError apiError) {
            // Network and duplicate-email errors get fixed messages; any other code shows the
            // server's text. Every path unlocks the form.
            if (apiError.code.equals(ApiError.ErrorCodes.networkError)) {
                showErrorResId(R.string.network_error_message);
                return;
            }
            if (apiError.code.equals(ApiError.ErrorCodes.emailAlreadyExists)) {
                showErrorResId(R.string.sign_up_used_email);
                return;
            }
            showErrorText(apiError.message);
        }

        @Override
        public void onSuccess(Void model) {
            // Restoring the idle form first unlocks input and hides the loader before the host
            // receives the address.
            showFormState();
            notifyEmailSubmitted(String.valueOf(emailField.getText()));
        }
    };

    /**
     * Unlike submit, this starts the loading state itself. Any error, whatever its code, shows the
     * generic message, and success plays the full success animation ending in onAnimationDone.
     */
    public void signIn() {
        startLoading();
        final PaletteApi api = PaletteApi.getInstance(getContext());
        api.signIn(String.valueOf(emailField.getText()), String.valueOf(passwordField.getText()), new PaletteApi.Callback<Void>() {
            @Override
            public void onError(ApiError apiError) {
                showErrorResId(R.string.something_went_wrong);
            }

            @Override
            public void onSuccess(Void model) {
                showSuccess();
            }
        });
    }

    @Override
    protected void createFormView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_signup_form, getFormContainerView(), true);
        emailField = v.findViewById(R.id.itemEmail);
        passwordField = v.findViewById(R.id.itemPassword);
        nameField = v.findViewById(R.id.itemName);
        // setSingleLine replaces the transformation method, so the password mask is applied after
        // these calls.
        emailField.setSingleLine(true);
        passwordField.setSingleLine(true);
        nameField.setSingleLine(true);
        emailLayout = v.findViewById(R.id.textInput_email);
        passwordLayout = v.findViewById(R.id.textInput_password);
        nameLayout = v.findViewById(R.id.textInput_name);

        passwordField.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Graphik-Medium.otf"));
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        setHeaderText(R.string.sign_up_dialog_header);
        setConfirmBtnText(R.string.sign_up);
    }

    @Override
    protected SpannableString createFooterText(ClickableSpan span) {
        // Built like the sign-in footer: the link text follows the footer and one space, and only
        // the link is clickable and recoloured.
        String footerText = getContext().getString(R.string.sign_up_already_member_no_btn) + " ";
        final String linkText = getContext().getString(R.string.sign_in);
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

    @Override
    protected void onFooterLinkClick() {
    }

    @Override
    protected void resetFields() {
        // All three fields are emptied; unlike sign-in, no email is prefilled.
        nameField.setText("");
        emailField.setText("");
        passwordField.setText("");
    }

    @Override
    protected void clearFieldErrors() {
        // startLoading and showFormState call this, so every mark set by validateInput is removed
        // at the next submit or result.
        emailLayout.setErrorState(false);
        passwordLayout.setErrorState(false);
        nameLayout.setErrorState(false);
    }

    @Override
    protected void submit() {
        // The arguments are passed as email, password, then name.
        PaletteApi api = PaletteApi.getInstance(getContext());
        api.signUp(String.valueOf(emailField.getText()), String.valueOf(passwordField.getText()), String.valueOf(nameField.getText()), signUpCallback);
    }
}
