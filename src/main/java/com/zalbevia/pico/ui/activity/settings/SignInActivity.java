/*
 * Sign-in form with email and password fields. SignInDialog receives both texts and reports back
 * to this screen, both when it closes and when the account is unverified. The screen always
 * returns RESULT_OK with a boolean "sign_in_success" extra telling the caller whether sign-in
 * happened. Forgot password opens ForgotPasswordActivity with the typed email. For an unverified
 * account the verification dialog opens, and verifying runs sign-in again with the current field
 * texts.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.dialog.AccountDialog;
import com.zalbevia.pico.dialog.SignInDialog;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.VerifyAccountDialog;

public final class SignInActivity extends BaseActivity implements AccountDialog.AccountDialogListener, SignInDialog.SignInListener {

    private AppCompatEditText emailInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createWithLayout(savedInstanceState, R.layout.activity_sign_in);

        this.emailInput = findViewById(R.id.itemEmail);
        this.passwordInput = findViewById(R.id.itemPassword);

        this.emailInput.setSingleLine(true);
        this.passwordInput.setSingleLine(true);

        // The password field loads its typeface from assets, and the transformation method masks
        // the typed characters.
        this.passwordInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Graphik-Medium.otf"));
        this.passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        // Focus goes to the email field when it is empty, otherwise to the password field.
        final View focused = this.emailInput.length() == 0 ? this.emailInput : this.passwordInput;
        focused.requestFocus();
    }

    @Override
    public void onDismissed(boolean success) {
        if (success) {
            final Intent intent = new Intent();
            intent.putExtra("sign_in_success", true);
            this.setResult(RESULT_OK, intent);

            // The welcome feature is marked complete only when the signed-in account has basic or
            // full access.
            if (PaletteApi.getInstance(this).hasBasicAccess() || PaletteApi.getInstance(this).hasFullAccess())
                AppSettings.markWelcomeAppFeatureComplete(this);

            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out also returns RESULT_OK, with the extra set to false, so the caller reads the
        // outcome from the extra and not from the result code.
        final Intent intent = new Intent();
        intent.putExtra("sign_in_success", false);
        this.setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onUnverified(String email) {
        VerifyAccountDialog dialog = new VerifyAccountDialog(this);
        dialog.setListener(new VerifyAccountDialog.Listener() {
            @Override
            public void onVerified() {
                // Signs in again with the current field texts; onSignInClick does not use its View
                // argument, so null is accepted.
                onSignInClick(null);
            }

            @Override
            public void onLater() {}
        });
        dialog.open(email, true);
    }

    public void onForgotPasswordClick(final View view) {
        final Intent forgotPasswordActivityIntent = new Intent(this, ForgotPasswordActivity.class);
        // Passed under "extraEmail", which ForgotPasswordActivity reads to pre-fill its email
        // field.
        forgotPasswordActivityIntent.putExtra("extraEmail", this.getEmail());
        startActivity(forgotPasswordActivityIntent);
    }

    public void onSignInClick(final View view) {
        final String email = this.getEmail();
        final String password = String.valueOf(this.passwordInput.getText());

        SignInDialog dialog = new SignInDialog(this, email, password);
        dialog.setResultListener(this);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Used by both sign-in and forgot password, so both send the same email text.
     */
    private String getEmail() {
        return String.valueOf(this.emailInput.getText());
    }
}
