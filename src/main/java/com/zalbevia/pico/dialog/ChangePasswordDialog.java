/*
 * Changes the account password as soon as the dialog is built. The constructor stores both
 * passwords and calls submit, which checks the new password locally, shows progress and sends the
 * change request. Every outcome, success included, is reported through showError with a message
 * resource.
 */
package com.zalbevia.pico.dialog;

import android.content.Context;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;

/**
 * Dialog that submits a change of the account password.
 */
public final class ChangePasswordDialog extends AccountDialog {
    private String currentPassword;
    private String newPassword;

    /**
     * The title is the change-password string and the second argument is empty. The fields must be
     * assigned before submit runs, because it reads them.
     */
    public ChangePasswordDialog(Context context, String currentPassword, String newPassword) {
        super(context, R.string.change_password, "");
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;

        // Start the request.
        submit();
    }

    protected final void submit() {

        // An empty new password gets its own message before the general validity check runs.
        if (newPassword.isEmpty()) {
            showError(R.string.change_password_no_new_password);
            return;
        }

        if (!isPasswordValid(newPassword)) {
            showError(R.string.change_password_invalid_new_password);
            return;
        }

        showProgress();

        PaletteApi.getInstance(getContext()).changePassword(
                currentPassword,
                newPassword,
                new PaletteApi.Callback<Void>() {
                    @Override
                    public void onError(ApiError error) {
                        // Default message. An invalid-password code means the current password was
                        // rejected, and a network code gets the network message.
                        int resId = R.string.something_went_wrong;
                        if (error.code.equals(ApiError.ErrorCodes.invalidPassword)) {
                            resId = R.string.change_password_incorrect_password;
                        } else if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                            resId = R.string.network_error_message;
                        }

                        showError(resId);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        // On success, verified is set and the success text is shown through the
                        // same message path as errors.
                        verified = true;

                        showError(R.string.change_password_success);
                    }
                }
        );
    }
}
