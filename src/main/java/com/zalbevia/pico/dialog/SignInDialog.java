/*
 * Signs in with the given email and password as soon as it is constructed. Without a network it
 * shows an error. Otherwise it validates locally, shows progress and calls the API. Success sets
 * verified and dismisses, so the result listener receives true. Error codes map to specific
 * messages, and an unverified account is handed to SignInListener.
 */
package com.zalbevia.pico.dialog;

import android.content.Context;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.util.NetworkUtils;

public final class SignInDialog extends AccountDialog {

    private Context context;
    private String password;
    private SignInListener listener;

    public SignInDialog(Context context, String email, String password) {
        super(context, R.string.signing_in, email);
        this.context = context;
        this.password = password;

        // The request starts in the constructor, before show() is called.
        if(NetworkUtils.isNetworkAvailable(context)) {
            validateAndSignIn();
        }
        else {
            showError(R.string.no_internet_connection);
        }
    }

    private void sendSignIn() {
        PaletteApi.getInstance(context).signIn(this.email, this.password, new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                verified = true;
                dismiss();
            }

            @Override
            public void onError(ApiError error) {
                // Each check calls equals on error.code, so every error must carry a non-null
                // code.
                if(error.code.equals(ApiError.ErrorCodes.userNotAuthed)) {
                    showError(R.string.sign_in_invalid_field);
                }
                else if(error.code.equals(ApiError.ErrorCodes.userUnverified)) {
                    // The error text is set, but the dialog dismisses right away with verified
                    // false. The caller learns of this case through onUnverified.
                    showError(R.string.sign_in_unverified);
                    if(listener != null) {
                        listener.onUnverified(email);
                    }
                    dismiss();
                }
                else if(error.message == null || error.message.equals("null")) {
                    showError(R.string.something_went_wrong_try_later);
                }
                else {
                    showMessage(error.message);
                }
            }
        });
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    protected final void validateAndSignIn() {
        // Checks run in this order: empty email, email format, then empty password. Sign-in does
        // not apply the eight-character rule that sign-up uses.
        if(this.email.isEmpty()) {
            showError(R.string.sign_in_no_email);
        }
        else if(!isEmailValid()) {
            showError(R.string.sign_up_bad_email);
        }
        else if(this.password.isEmpty()) {
            showError(R.string.sign_up_no_password);
        }
        else {
            showProgress();
            sendSignIn();
        }
    }

    public interface SignInListener {
        void onUnverified(String email);
    }
}
