/*
 * Shows the signed-in user's name and email from Cognito, switching between a progress animation,
 * a status message and the profile layout. onCreate binds the views, then either starts a
 * background details request or shows a no-connection message. The activity itself receives the
 * result: onSuccess fills the name and email items and reveals the profile, while onFailure signs
 * out on a not-authorized or user-not-found error and shows a generic message otherwise. Signing
 * out, by button or on failure, also closes the activity.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.util.NetworkUtils;
import com.zalbevia.pico.util.auth.CognitoHelper;

import java.util.Map;

public final class ProfileActivity extends BaseActivity implements GetDetailsHandler {

    private LottieAnimationView progressView;
    private TextView statusLabel;
    private View profileLayout;
    private LineItem nameItem;
    private LineItem emailItem;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_profile);

        progressView = findViewById(R.id.progress);
        statusLabel = findViewById(R.id.lblStatus);
        profileLayout = findViewById(R.id.layProfile);
        nameItem = findViewById(R.id.itemName);
        emailItem = findViewById(R.id.itemEmail);

        // Connectivity is checked once, at creation; nothing here retries the fetch later.
        boolean hasInternetConnection = NetworkUtils.isNetworkAvailable(this);

        if (hasInternetConnection) {
            fetchProfile();
        } else {
            showStatus(R.string.no_internet_connection);
        }
    }

    // Button events
    public final void onChangePasswordClick(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    public final void onSignOutClick(View view) {
        signOutAndExit();
    }

    // Cognito events
    @Override
    public final void onSuccess(CognitoUserDetails cognitoUserDetails) {
        // Only the name and email attributes are applied; any other key is skipped, and a missing
        // one leaves its item's subtitle as the layout set it.
        for (Map.Entry<String, String> entry : cognitoUserDetails.getAttributes().getAttributes().entrySet()) {
            LineItem lineItem;

            switch (entry.getKey()) {
                case "name":
                    lineItem = nameItem;
                    break;

                case "email":
                    lineItem = emailItem;
                    break;

                default:
                    lineItem = null;
                    break;
            }

            if (lineItem == null) continue;

            lineItem.setSubtitle(entry.getValue());
        }

        // The profile is shown even when neither attribute was returned.
        showProfile();
    }

    @Override
    public final void onFailure(Exception e) {
        Log.i("Pico-" + ProfileActivity.class.getSimpleName(), "User fetch profile failed: " + e.getMessage());

        // Only these two exception types end the session; any other failure keeps the user signed
        // in and shows a generic message.
        if (e instanceof CognitoNotAuthorizedException ||
                e instanceof UserNotFoundException) {
            signOutAndExit();
        } else {
            showStatus(R.string.something_went_wrong);
        }
    }

    // Helper methods
    private void fetchProfile() {
        CognitoHelper cognitoHelper = CognitoHelper.getInstance(this);
        cognitoHelper.getUser().getDetailsInBackground(this);
    }

    /**
     * The status text and the profile layout are never shown together; both helpers also hide the
     * progress animation.
     */
    private void showStatus(int status) {
        statusLabel.setText(status);
        progressView.setVisibility(View.GONE);
        statusLabel.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.GONE);
    }

    private void showProfile() {
        progressView.setVisibility(View.GONE);
        statusLabel.setVisibility(View.GONE);
        profileLayout.setVisibility(View.VISIBLE);
    }

    private void signOutAndExit() {
        // Sign-out runs before finish, so the session is cleared whether the activity was closed
        // by the button or by a failed fetch.
        CognitoHelper.signOut(this);
        finish();
    }
}
