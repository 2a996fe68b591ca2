/*
 * Second stage of the subscription screen's load: it keeps the activity and the subscription list
 * chosen from the first fetch, and when the payment card result arrives it shows either the card
 * item or the missing-card label. It then binds the list's first subscription and reveals the
 * content. Errors here use the same message mapping as the subscription fetch.
 */
package com.zalbevia.pico.ui.activity.account;

import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.PaymentCard;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.databinding.ActivityManageSubscriptionBinding;
import com.zalbevia.pico.ui.view.CardDisplayItem;
import com.zalbevia.pico.util.ViewExtensionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionLoadCallback implements PaletteApi.Callback<PaymentCard> {
    final ManageSubscriptionActivity activity;
    /**
     * Built by the activity only from a non-empty list, because an empty list finishes the screen
     * first; only index 0 is read.
     */
    final List<Subscription> subscriptions;

    SubscriptionLoadCallback(ManageSubscriptionActivity activity, List<Subscription> subscriptions) {
        this.activity = activity;
        this.subscriptions = subscriptions;
    }

    @Override // com.zalbevia.pico.api.PaletteApi.Callback
    public void onSuccess(PaymentCard paymentCard) {
        // A null card counts as no card on file, so the card item hides, lblPaymentMissing shows,
        // and setCard runs only for a non-null card.
        boolean hasPaymentCard = paymentCard != null;
        ActivityManageSubscriptionBinding binding = this.activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        CardDisplayItem paymentInfoItem = binding.itemPaymentInfo;
        ViewExtensionsKt.setVisible(paymentInfoItem, hasPaymentCard);
        binding = this.activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView paymentMissingLabel = binding.lblPaymentMissing;
        ViewExtensionsKt.setVisible(paymentMissingLabel, !hasPaymentCard);
        if (hasPaymentCard) {
            binding = this.activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.itemPaymentInfo.setCard(paymentCard);
        }
        // Details are bound before the action buttons, and showContentState runs last so the
        // content appears only once fully filled.
        this.activity.bindSubscriptionDetails(this.subscriptions.get(0));
        this.activity.bindActionButtons(this.subscriptions.get(0), hasPaymentCard);
        this.activity.showContentState();
    }

    @Override // com.zalbevia.pico.api.PaletteApi.Callback
    public void onError(ApiError error) {
        int messageId = Intrinsics.areEqual(error.code, ApiError.ErrorCodes.networkError) ? R.string.network_error_message : R.string.something_went_wrong;
        this.activity.showErrorState(messageId);
    }
}
