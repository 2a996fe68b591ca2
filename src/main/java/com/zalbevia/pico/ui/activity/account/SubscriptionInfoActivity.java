/*
 * Shows details of one color-system subscription, picked by the "subscription_type" intent extra,
 * with two collapsible sections and an upgrade-or-manage button. onCreate inflates the binding,
 * resolves the type with fromCode, wires the row clicks and collapses both sections without
 * animation, then fills the plan row's title and description. The button depends on access checked
 * through PaletteApi for the type: PANTONE needs basic access and NCS needs full access. It is
 * recomputed in onResume, onRefresh and onReload so it follows access changes. Whether a section
 * is expanded is kept only as view visibility.
 */
package com.zalbevia.pico.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.databinding.ActivitySubscriptionInfoBinding;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.util.TextFormat;
import com.zalbevia.pico.util.ViewExtensionsKt;

public final class SubscriptionInfoActivity extends DrawerActivity {
    private ActivitySubscriptionInfoBinding binding;

    /**
     * Resolved once in onCreate from the intent extra; when null, bindTitles leaves the row
     * untouched and updateActionButton treats the user as having no access.
     */
    private Subscription.ColorSystem subscriptionType;

    // Users with access manage their plan, everyone else is offered a new one
    private static void openSubscription(boolean hasSubscription, SubscriptionInfoActivity activity, View v) {
        Intent intent;
        if (hasSubscription) {
            intent = new Intent(activity, ManageSubscriptionActivity.class);
        } else {
            intent = new Intent(activity, NewSubscriptionActivity.class);
        }
        // The type goes back out as its string form under the same key this screen reads, so the
        // next screen can resolve it the same way; a null type becomes the text "null".
        intent.putExtra("subscription_type", String.valueOf(activity.subscriptionType));
        activity.startActivity(intent);
    }

    private void showNewInfo() {
        binding.lblSubInfo.setText(TextFormat.parseColorTags(getString(R.string.subscription_new_info)));
    }

    private static void onFreeClick(SubscriptionInfoActivity activity, View v) {
        // Toggles by reading the current visibility and writing its opposite, with animation
        // because this comes from a tap.
        activity.setFreeExpanded(!activity.isFreeExpanded(), true);
    }

    private static void onSubscriptionClick(SubscriptionInfoActivity activity, View v) {
        activity.setSubscriptionExpanded(!activity.isSubscriptionExpanded(), true);
    }

    private boolean isFreeExpanded() {
        // The lytPalettePro view's visibility is the only record of the first section's expanded
        // state.
        return binding.lytPalettePro.getVisibility() == View.VISIBLE;
    }

    private boolean isSubscriptionExpanded() {
        // tvPantone holds the chosen plan's description; setSubscriptionExpanded toggles it.
        return binding.tvPantone.getVisibility() == View.VISIBLE;
    }

    /**
     * Arrow and visibility change together so the arrow points up exactly when the section is
     * shown; animate is false only for the initial setup.
     */
    private void setFreeExpanded(boolean isExpanded, boolean animate) {
        binding.lineItem.arrow.setDirection(isExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        binding.lytPalettePro.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    private void setSubscriptionExpanded(boolean isExpanded, boolean animate) {
        binding.lineItemPantone.arrow.setDirection(isExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        binding.tvPantone.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    private void bindTitles() {
        // Without a resolved type the row keeps its layout defaults; a type other than these two
        // cases is also left untouched.
        if (subscriptionType == null) return;
        switch (subscriptionType) {
            case PANTONE:
                binding.lineItemPantone.setTitle(getResources().getString(R.string.pantone_fhi));
                binding.tvPantone.setText(getString(R.string.subscriptions_pantone_desc));
                break;
            case NCS:
                binding.lineItemPantone.setTitle(getResources().getString(R.string.ncs));
                binding.tvPantone.setText(getString(R.string.subscriptions_ncs_desc));
                break;
        }
    }

    private void bindViews() {
        binding.lineItem.setOnClickListener(v -> onFreeClick(this, v));
        binding.lineItemPantone.setOnClickListener(v -> onSubscriptionClick(this, v));
        showNewInfo();
        updateActionButton();
    }

    private void updateActionButton() {
        // Stays false for a null type, so the button reads upgrade and leads to
        // NewSubscriptionActivity.
        boolean hasAccess = false;
        if (subscriptionType != null) {
            switch (subscriptionType) {
                case PANTONE:
                    hasAccess = PaletteApi.getInstance(this).hasBasicAccess();
                    break;
                case NCS:
                    hasAccess = PaletteApi.getInstance(this).hasFullAccess();
            }
        }
        // The active tag shows only with access, while its text is set on every call either way.
        ViewExtensionsKt.setVisible(binding.lineItemPantone.tagView, hasAccess);
        binding.lineItemPantone.tagText.setText(R.string.active);

        binding.btnUpgradeNow.setText(hasAccess ? R.string.manage : R.string.upgrade_now);
        // A final copy is needed for the lambda. The listener is replaced on each call so its
        // target always matches the label just set.
        final boolean accessGranted = hasAccess;
        binding.btnUpgradeNow.setOnClickListener(v -> openSubscription(accessGranted, this, v));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Access may have changed after a refresh, so the button is rebuilt.
        updateActionButton();
    }

    @Override
    protected void onReload() {
        super.onReload();
        updateActionButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding is inflated first because createWithView takes its root view.
        binding = ActivitySubscriptionInfoBinding.inflate(getLayoutInflater());
        super.createWithView(savedInstanceState, binding.getRoot());

        // Must be resolved before bindViews and bindTitles, which both read it.
        subscriptionType = Subscription.ColorSystem.Companion.fromCode(getIntent().getStringExtra("subscription_type"));

        bindViews();
        // Both sections start collapsed, with no animation on first display.
        setFreeExpanded(false, false);
        setSubscriptionExpanded(false, false);

        bindTitles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateActionButton();
    }
}
