/*
 * Receives the subscription list that AccountActivity fetches after a profile refresh shows a
 * plan. It writes the result straight into that activity's fields and view binding. On success it
 * sets whether the payment button shows, fills in the email and plan indicator, and reveals the
 * content. On failure it shows a network or generic error message.
 */
package com.zalbevia.pico.ui.activity.account;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.util.ViewExtensionsKt;

import java.util.List;
import java.util.Objects;

public final class SubscriptionListCallback implements PaletteApi.Callback<List<Subscription>> {

    /**
     * It writes the activity's package-private fields and binding directly, so it must stay in the
     * same package.
     */
    final AccountActivity accountActivity;

    SubscriptionListCallback(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    @Override
    public void onSuccess(List<Subscription> subscriptions) {
        // Reads only the first element, if any; other subscriptions are ignored.
        accountActivity.appleIapSubscription = !subscriptions.isEmpty() && Objects.equals(subscriptions.get(0).getProvider(), "apple_iap");
        ViewExtensionsKt.setVisible(accountActivity.viewBinding.btnManagePayment, !accountActivity.appleIapSubscription);
        accountActivity.setEmail(PaletteApi.Companion.getInstance(accountActivity).getLastUsedEmail());
        accountActivity.refreshSubscriptionUi();
        accountActivity.showContentState();
    }

    @Override
    public void onError(ApiError error) {
        // Objects.equals is null-safe, so a null code falls through to the generic message rather
        // than throwing.
        accountActivity.showError(Objects.equals(error.code, ApiError.ErrorCodes.networkError) ? R.string.network_error_message : R.string.something_went_wrong);
    }

}
