/*
 * Resets a forgotten password in two steps. First a code is requested for the typed email. When
 * that succeeds, or fails with the authGateway error, the email field is locked, the send button
 * is hidden and the reset section is shown. The second step sends the email, code and new
 * password. Each click builds a TextDialog and either shows a local error in it or starts an API
 * call. The callbacks write into that dialog only while the field holding it is non-null, since
 * its result listener clears the field when it closes.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.dialog.TextDialog;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.PrefixInputItem;
import com.zalbevia.pico.ui.view.VerifyAccountDialog;
import com.zalbevia.pico.util.NetworkUtils;

public final class ForgotPasswordActivity extends BaseActivity {

    /**
     * Set only by a successful reset reply; read when the reset dialog closes to decide whether to
     * finish the screen.
     */
    private boolean resetSucceeded = false;
    private View resetPasswordLayout;
    private PrefixInputItem emailItem, newPasswordItem, codeItem;
    private View sendCodeButton;

    /**
     * Each is null when its dialog is not open; the API callbacks check this before touching it.
     */
    private TextDialog resetDialog;
    private TextDialog sendCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createWithLayout(savedInstanceState, R.layout.activity_forgot_password);

        this.resetPasswordLayout = findViewById(R.id.layResetPassword);
        this.emailItem = findViewById(R.id.itemEmail);
        this.codeItem = findViewById(R.id.itemCode);
        this.newPasswordItem = findViewById(R.id.itemNewPassword);
        this.sendCodeButton = findViewById(R.id.btnSendResetPasswordCode);

        this.emailItem.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.newPasswordItem.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.codeItem.input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The reset code accepts at most 6 digits.
        this.codeItem.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Lets the sign-in screen pre-fill the email it already has.
        if (this.getIntent().hasExtra("extraEmail"))
            this.emailItem.input.setText(this.getIntent().getStringExtra("extraEmail"));

        // Focus goes to the email field only when it is empty.
        if (this.emailItem.input.length() == 0)
            this.emailItem.requestFocus();
    }

    public void onResetPasswordClick(final View view) {
        final String email = this.emailItem.input.getText().toString();
        final String newPassword = this.newPasswordItem.input.getText().toString();

        this.resetDialog = new TextDialog(this, R.string.resetting_password, email);
        // Closing the dialog finishes the screen only after a successful reset; otherwise the user
        // stays and can try again.
        this.resetDialog.setResultListener(success -> {
            this.resetDialog = null;
            if (ForgotPasswordActivity.this.resetSucceeded)
                ForgotPasswordActivity.this.finish();
        });

        // Checks run in order and the first failure is shown: network, empty password, then the
        // dialog's own password check. The dialog is shown in every case, either with the error or
        // while the request runs.
        if (!NetworkUtils.isNetworkAvailable(this))
            this.resetDialog.showError(R.string.no_internet_connection);
        else if (newPassword.isEmpty())
            this.resetDialog.showError(R.string.sign_up_no_password);
        else if (!this.resetDialog.isPasswordValid(newPassword))
            this.resetDialog.showError(R.string.sign_up_invalid_password);
        else
            this.resetPassword();

        this.resetDialog.show();
    }

    public void onSendResetPasswordCodeClick(final View view) {
        final String email = this.emailItem.input.getText().toString();

        this.sendCodeDialog = new TextDialog(this, R.string.sending_code, email);
        // Clearing the field tells sendResetCode's callbacks that there is no dialog left to
        // update.
        this.sendCodeDialog.setResultListener(success -> this.sendCodeDialog = null);

        // Checks run in order: network, empty email, then email format.
        if (!NetworkUtils.isNetworkAvailable(this))
            this.sendCodeDialog.showError(R.string.no_internet_connection);
        else if (email.isEmpty())
            this.sendCodeDialog.showError(R.string.sign_in_no_email);
        else if (!isValidEmail(email))
            this.sendCodeDialog.showError(R.string.sign_up_bad_email);
        else
            this.sendResetCode();

        this.sendCodeDialog.show();
    }

    private void resetPassword() {
        final String email = this.emailItem.input.getText().toString();
        final String code = this.codeItem.input.getText().toString();
        final String newPassword = this.newPasswordItem.input.getText().toString();

        // A second length check: fewer than 8 characters, for example "abc1234", shows the
        // new-password error and sends nothing.
        if (!isValidPassword(newPassword)) {
            this.resetDialog.showError(R.string.change_password_invalid_new_password);
            return;
        }

        PaletteApi.getInstance(this).resetPassword(email, newPassword, code, new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(final Void unused) {
                // A reply that arrives after the dialog has closed is dropped, so resetSucceeded
                // stays false and the screen stays open.
                if (resetDialog == null) return;

                resetSucceeded = true;
                resetDialog.setTitle(R.string.resetting_password_success);
                resetDialog.showError(R.string.reset_password_success);
            }

            @Override
            public void onError(final ApiError apiError) {
                // Only the error code is logged, not the password or the code.
                Log.i("Pico-" + getClass().getSimpleName(), "Reset password request failed: " + apiError.code);
                if (resetDialog == null) return;

                // invalidCode and limitExceeded get their own messages; every other code gets a
                // generic error.
                if (apiError.code.equals(ApiError.ErrorCodes.invalidCode))
                    resetDialog.showError(R.string.reset_password_invalid_code);
                else if (apiError.code.equals(ApiError.ErrorCodes.limitExceeded))
                    resetDialog.showError(R.string.reset_password_limit_exceed);
                else
                    resetDialog.showError(R.string.something_went_wrong);
            }
        });
    }

    private void sendResetCode() {
        final String email = this.emailItem.input.getText().toString();

        PaletteApi.getInstance(this).requestPasswordReset(email, new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(final Void unused) {
                // The code was sent even if the dialog was dismissed before the reply came in.
                if (sendCodeDialog != null) {
                    sendCodeDialog.setTitle(R.string.sending_code_success);
                    sendCodeDialog.showError(R.string.forgot_password_success);
                }
                // The reset step is shown even when the dialog has already closed, because the
                // code was still sent.
                showResetStep();
            }

            @Override
            public void onError(final ApiError apiError) {
                Log.i("Pico-" + getClass().getSimpleName(), "Forgot password request failed: " + apiError.message);

                // authGateway is handled like success: the success text is shown and the reset
                // step opens. This is checked before the null test so the step opens even with no
                // dialog.
                if (apiError.code.equals(ApiError.ErrorCodes.authGateway)) {
                    if (sendCodeDialog != null) {
                        sendCodeDialog.setTitle(R.string.sending_code_success);
                        sendCodeDialog.showError(R.string.forgot_password_success);
                    }
                    showResetStep();
                } else if (sendCodeDialog == null) {
                    return;
                } else if (apiError.code.equals(ApiError.ErrorCodes.limitExceeded)) {
                    sendCodeDialog.showError(R.string.reset_password_limit_exceed);
                } else if (apiError.code.equals(ApiError.ErrorCodes.userUnverified)) {
                    // An unverified account closes the code dialog and opens verification for this
                    // email. Both listener methods are empty, so nothing more happens here after
                    // verification.
                    sendCodeDialog.dismiss();
                    final VerifyAccountDialog dialog = new VerifyAccountDialog(ForgotPasswordActivity.this);
                    dialog.setListener(new VerifyAccountDialog.Listener() {
                        @Override
                        public void onVerified() {}

                        @Override
                        public void onLater() {}
                    });
                    dialog.open(email, true);
                } else {
                    sendCodeDialog.showError(R.string.something_went_wrong);
                }
            }
        });
    }

    /**
     * Locks both the item and its input so the email cannot change between the two steps. No code
     * path in this class turns them back on.
     */
    private void showResetStep() {
        this.emailItem.setEnabled(false);
        this.emailItem.input.setEnabled(false);
        this.sendCodeButton.setVisibility(View.GONE);
        this.resetPasswordLayout.setVisibility(View.VISIBLE);
    }

    public final boolean isValidEmail(final String email) {
        return email.matches("\\A[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\Z");
    }

    public final boolean isValidPassword(final String password) {
        // Any 8 or more characters count, but a line break does not match the dot.
        return password.matches("\\A.{8,}\\Z");
    }
}
