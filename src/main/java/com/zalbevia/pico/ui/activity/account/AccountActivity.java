package com.zalbevia.pico.ui.activity.account;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.databinding.ActivityAccountBinding;
import com.zalbevia.pico.dialog.ManagePaymentDialog;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.activity.settings.ChangePasswordActivity;
import com.zalbevia.pico.util.ViewExtensionsKt;

import java.util.Objects;

/**
 * Activity that displays the user account details
 * <ul>
 * <li>email
 * <li>account type
 * <li>plan type
 * </ul>
 */
public final class AccountActivity extends DrawerActivity {

    /**
     * Package-private so SubscriptionListCallback can reach the bindings.
     */
    ActivityAccountBinding viewBinding;
    /**
     * True only when the first subscription's provider is "apple_iap", and then the manage-payment
     * item is hidden.
     */
    boolean appleIapSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding must be inflated before createWithView, because the superclass binds drawer
        // views from this root.
        viewBinding = ActivityAccountBinding.inflate(getLayoutInflater());
        super.createWithView(savedInstanceState,viewBinding.getRoot());
        // Listeners are attached here once; loadAccount may run again from the retry button
        // without rebinding.
        bindViews();
        loadAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSubscriptionUi();
    }

    /**
     * Callback for sign out button
     */
    private void onSignOutClick(View view) {
        signOut();
    }

    /**
     * Callback for reload button
     */
    private void onReloadClick(View view) {
        loadAccount();
    }

    /**
     * Callback for manage account details
     */
    private void onManageAccountClick(View view) {
        openAccountDetails();
    }

    /**
     * Callback for manage subscriptions button
     */
    private void onManageSubscriptionClick(View view) {
        openSubscriptionManagement();
    }

    /**
     * Callback for manage payments button
     */
    private void onManagePaymentClick(View view) {
        showPaymentDialog();
    }

    /**
     * Callback for change password button
     */
    private void onChangePasswordClick(View view) {
        openChangePassword();
    }

    /**
     * Call to start change password activity.
     */
    private void openChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Show the dialog to manage payment methods
     */
    private void showPaymentDialog() {
        new ManagePaymentDialog(this).show();
    }

    /**
     * Start account info activity.
     */
    private void openAccountDetails() {
        Intent intent = new Intent(this, ManageAccountDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Start manage subscription activity.
     */
    private void openSubscriptionManagement() {
        // Full access wins over basic access when both are set; with neither, nothing opens.
        if (PaletteApi.Companion.getInstance(this).hasFullAccess()) {
            Intent intent = new Intent(this, ManageSubscriptionActivity.class);
            intent.putExtra("subscription_type", Subscription.ColorSystem.NCS.toString());
            startActivity(intent);
        } else if (PaletteApi.Companion.getInstance(this).hasBasicAccess()) {
            Intent intent = new Intent(this, ManageSubscriptionActivity.class);
            intent.putExtra("subscription_type", Subscription.ColorSystem.PANTONE.toString());
            startActivity(intent);
        }
    }

    /**
     * Sign user out and close the activity
     */
    private void signOut() {
        showSpinner();
        // The activity finishes whether sign-out succeeds or fails, so an error never leaves the
        // spinner showing.
        PaletteApi.Companion.getInstance(this).signOut(new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                finish();
                hideFooter();
            }

            @Override
            public void onError(ApiError error) {
                // Close the activity either way
                finish();
                hideFooter();
            }
        });
    }

    /**
     * Sets the account email to the input parameter
     *
     * @param email the user's email
     */
    void setEmail(String email) {
        viewBinding.lblEmail.setText(email);
    }

    /**
     * Sets the background color of the plan indicator based on the input value
     *
     * @param isPro True for PRO, false for FREE
     */
    private void setPlanTint(boolean isPro) {
        // Below API 23 the tint call is skipped, so the label keeps its default background there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewBinding.txtSubscriptionStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(isPro ? R.color.palette_pro_green : R.color.palette_pro_free, getTheme())));
        }
    }

    /**
     * Load animation, associated with the sign out button
     */
    private void showSpinner() {
        viewBinding.aniLoading.playAnimation();
        viewBinding.aniLoading.setVisibility(View.VISIBLE);
        viewBinding.btnSignOut.setVisibility(View.INVISIBLE);
    }

    /**
     * Show load error message
     */
    void showError(int resid) {
        viewBinding.lytContainer.setVisibility(View.INVISIBLE);
        viewBinding.lytConfirm.setVisibility(View.INVISIBLE);
        viewBinding.progress.setVisibility(View.INVISIBLE);
        viewBinding.lytLoadError.setVisibility(View.VISIBLE);
        viewBinding.lblLoadErrorMessage.setText(resid);
    }

    /**
     * Show animation while waiting on account data
     */
    private void showLoading() {
        viewBinding.lytContainer.setVisibility(View.INVISIBLE);
        viewBinding.lytConfirm.setVisibility(View.INVISIBLE);
        viewBinding.lytLoadError.setVisibility(View.INVISIBLE);
        viewBinding.progress.playAnimation();
        viewBinding.progress.setVisibility(View.VISIBLE);
    }

    /**
     * Show the sign out button, hide the animation
     */
    private void hideFooter() {
        viewBinding.aniLoading.setVisibility(View.INVISIBLE);
        viewBinding.btnSignOut.setVisibility(View.VISIBLE);
    }

    /**
     * Show the container and confirmation layout, hide the animation
     */
    void showContentState() {
        viewBinding.lytContainer.setVisibility(View.VISIBLE);
        viewBinding.lytConfirm.setVisibility(View.VISIBLE);
        viewBinding.progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Update the subscription type indicator view based on the plan type
     */
    void refreshSubscriptionUi() {
        // Full access is checked first, so basic access only matters when full access is absent.
        boolean isPantone = PaletteApi.Companion.getInstance(this).hasBasicAccess();

        if (PaletteApi.Companion.getInstance(this).hasFullAccess()) {
            viewBinding.txtSubscriptionStatus.setText(R.string.subscription_type_ncs);
            setPlanTint(true);
            ViewExtensionsKt.setVisible(viewBinding.btnManageSubscription, true);
        } else {
            viewBinding.txtSubscriptionStatus.setText(isPantone ? R.string.subscription_type_pantone : R.string.subscription_type_palette);
            setPlanTint(isPantone);
            ViewExtensionsKt.setVisible(viewBinding.btnManageSubscription, isPantone);
        }
    }

    /**
     * Attach click listeners to form elements
     */
    private void bindViews() {
        viewBinding.btnSignOut.setOnClickListener(v -> onSignOutClick(v));
        viewBinding.btnRetry.setOnClickListener(v -> onReloadClick(v));
        viewBinding.btnChangeUserType.setOnClickListener(v -> onManageAccountClick(v));
        viewBinding.btnManageSubscription.setOnClickListener(v -> onManageSubscriptionClick(v));
        viewBinding.btnManagePayment.setOnClickListener(v -> onManagePaymentClick(v));
        viewBinding.btnChangePassword.setOnClickListener(v -> onChangePasswordClick(v));
    }

    /**
     * Refresh the user's profile and display the information.
     */
    private void loadAccount() {
        // if we are signed out, just go back
        if (!PaletteApi.Companion.getInstance(this).isSignedIn()) {
            showContentState();
            finish();
            return;
        }

        showLoading();
        // Reset on each load so a stale provider check from a previous load cannot hide the
        // payment item.
        appleIapSubscription = false;

        // load the user profile
        PaletteApi.Companion.getInstance(this).refreshProfile(new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void ignored) {
                // Without any plan, there is no subscription list to fetch, so the payment item is
                // shown and the content appears at once.
                if (!PaletteApi.Companion.getInstance(AccountActivity.this).hasBasicAccess() && !PaletteApi.Companion.getInstance(AccountActivity.this).hasFullAccess()) {
                    viewBinding.btnManagePayment.setVisibility(View.VISIBLE);
                    setEmail(PaletteApi.Companion.getInstance(AccountActivity.this).getLastUsedEmail());
                    refreshSubscriptionUi();
                    showContentState();
                } else {
                    // with a plan, the subscriptions decide how payments are managed
                    PaletteApi.Companion.getInstance(AccountActivity.this).fetchSubscriptions(new SubscriptionListCallback(AccountActivity.this));
                }
            }

            @Override
            public void onError(ApiError error) {
                // Only a network error code gets its own message; every other failure shows the
                // generic text.
                showError(Objects.equals(error.code, ApiError.ErrorCodes.networkError) ? R.string.network_error_message : R.string.something_went_wrong);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Leaves the account screen once a refresh finds the user signed out.
        if (!PaletteApi.Companion.getInstance(this).isSignedIn()) {
            finish();
        }
    }

    @Override
    protected void onSubscriptionsUpdated() {
        super.onSubscriptionsUpdated();
        refreshSubscriptionUi();
    }
}
