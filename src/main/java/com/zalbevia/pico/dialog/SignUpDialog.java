/*
 * Creates an account from a name, email and password as soon as it is constructed. Without a
 * network it shows an error. Otherwise it validates the input locally, shows progress and calls
 * the API. Success sets verified and shows a success message instead of closing, so the confirm
 * button's dismissal reports true to the result listener. A JSON-based result handler here
 * dismisses on success directly.
 */
package com.zalbevia.pico.dialog;

import android.content.Context;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignUpDialog extends AccountDialog {

    private Context context;
    private String name, password;

    public SignUpDialog(Context context, String name, String email, String password) {
        super(context, R.string.creating_account, email);
        this.context = context;
        this.name = name;
        this.password = password;
        if(NetworkUtils.isNetworkAvailable(context)) {
            validateAndSignUp();
        }
        else {
            showError(R.string.no_internet_connection);
        }
    }

    protected final void validateAndSignUp() {
        // Checks run in this order: name, email empty, email format, password empty, password
        // length. For example, password "abc" passes the empty check and fails the length check.
        if(this.name.isEmpty()) {
            showError(R.string.sign_up_no_name);
        }
        else if(this.email.isEmpty()) {
            showError(R.string.sign_up_no_email);
        }
        else if(!isEmailValid()) {
            showError(R.string.sign_up_bad_email);
        }
        else if(this.password.isEmpty()) {
            showError(R.string.sign_up_no_password);
        }
        else if(!isPasswordValid(password)) {
            showError(R.string.sign_up_invalid_password);
        }
        else {
            showProgress();
            PaletteApi.getInstance(context).signUp(email, password, name, new PaletteApi.Callback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    // The dialog stays open showing the success text. The confirm click later
                    // dismisses it and reports true.
                    verified = true;
                    showError(R.string.sign_up_success);
                }

                @Override
                public void onError(ApiError error) {
                    if(error.code.equals(ApiError.ErrorCodes.emailAlreadyExists)) {
                        showError(R.string.sign_up_used_email);
                    }
                    else {
                        // Any error other than a duplicate email shows the server's message as
                        // given.
                        showMessage(error.message);
                    }
                }
            });
        }
    }

    private BackgroundTask.ResultListener<JSONObject> signUpResultListener = new BackgroundTask.ResultListener<JSONObject>() {
        @Override
        public void onResult(JSONObject results, int id) {
            String errorMessage = null;

            try {
                // getString throws JSONException when "message" is absent. errorMessage then stays
                // null, and the result is treated as not failed.
                errorMessage = results.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(errorMessage != null) {
                showMessage(errorMessage);
                return;
            }

            boolean success = false;

            try {
                success = results.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only when no message key was found. Dismissing with verified true reports
            // success to the result listener.
            verified = true;
            dismiss();
        }
    };
}
