/*
 * Non-cancelable news dialog for a color system. showNews fills the header, three bullets and the
 * background for PANTONE or NCS, shows the dialog, then labels the next button from the access
 * state PaletteApi reports. The close and next buttons call the listener's secondary and primary
 * actions, if a listener was set, and then dismiss. setListener can be called any time before a
 * click, because the handlers read the field when the click happens.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.databinding.LatestNewsDialogBinding;

public final class SubscriptionDialog extends Dialog {
    private LatestNewsDialogBinding binding;

    private SubscriptionDialogListener listener;

    public SubscriptionDialog(Context context) {
        super(context, R.style.AppTheme_LightDialog);

        // The binding is inflated first because its root becomes the content view and its child
        // views are wired below.
        binding = LatestNewsDialogBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // With cancel turned off, back presses and outside touches do not dismiss it, so the close
        // and next buttons are the only ways out here.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            // Half-strength dimming of what lies behind; the dim amount takes effect together with
            // FLAG_DIM_BEHIND.
            window.setDimAmount(0.5f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Both lambdas hand this dialog to the static handlers, which read its listener field when
        // clicked.
        binding.closeButton.setOnClickListener(v -> onCloseClick(this, v));
        binding.nextButton.setOnClickListener(v -> onNextClick(this, v));
    }

    /**
     * The close button triggers onSecondaryAction and the next button triggers onPrimaryAction;
     * both dismiss the dialog after notifying the listener.
     */
    private static final void onCloseClick(SubscriptionDialog dialog, View view) {
        SubscriptionDialogListener listener = dialog.listener;
        if (listener != null) {
            listener.onSecondaryAction();
        }
        dialog.dismiss();
    }

    private static final void onNextClick(SubscriptionDialog dialog, View view) {
        SubscriptionDialogListener listener = dialog.listener;
        if (listener != null) {
            listener.onPrimaryAction();
        }
        dialog.dismiss();
    }

    /**
     * PANTONE with basic access or NCS with full access gets "manage"; every other case, including
     * PANTONE without basic access and any other system, gets "upgrade now".
     */
    private final void updateActionLabel(Subscription.ColorSystem subscriptionType) {
        if (subscriptionType == Subscription.ColorSystem.PANTONE
                && PaletteApi.Companion.getInstance(getContext()).hasBasicAccess()) {
            binding.nextButton.setText(R.string.manage);
            return;
        }

        if(subscriptionType == Subscription.ColorSystem.NCS) {
            if (PaletteApi.Companion.getInstance(getContext()).hasFullAccess()) {
                binding.nextButton.setText(R.string.manage);
            } else {
                binding.nextButton.setText(R.string.upgrade_now);
            }
            return;
        }

        binding.nextButton.setText(R.string.upgrade_now);
    }

    public final void setListener(SubscriptionDialogListener listener) {
        this.listener = listener;
    }

    public final void showNews(Subscription.ColorSystem subscriptionType) {
        // A null subscriptionType makes this enum switch throw NullPointerException; any other
        // unlisted system leaves the texts untouched but still shows the dialog.
        switch (subscriptionType) {
            case PANTONE:
                binding.headerLabel.setText(getContext().getResources()
                        .getString(R.string.latest_news_title));
                binding.newsBullet1.getBulletText().setText(getContext().getResources()
                        .getString(R.string.latest_news_bullet_1));
                binding.newsBullet2.getBulletText().setText(getContext().getResources()
                        .getString(R.string.latest_news_bullet_2));
                binding.newsBullet3.getBulletText().setText(getContext().getResources()
                        .getString(R.string.latest_news_bullet_3));
                binding.backgroundImage.setImageResource(R.drawable.pantone_news_background);
                break;
            case NCS:
                binding.headerLabel.setText(getContext().getResources()
                        .getString(R.string.ncs_news_title));
                binding.newsBullet1.getBulletText().setText(getContext().getResources()
                        .getString(R.string.ncs_news_bullet_1));
                binding.newsBullet2.getBulletText().setText(getContext().getResources()
                        .getString(R.string.ncs_news_bullet_2));
                binding.newsBullet3.getBulletText().setText(getContext().getResources()
                        .getString(R.string.ncs_news_bullet_3));
                binding.backgroundImage.setImageResource(R.drawable.pantone_news_background);
                break;
            default:
                break;
        }

        show();

        // Runs after show(), so the label reflects the access state at the moment of each showNews
        // call.
        updateActionLabel(subscriptionType);
    }

    public interface SubscriptionDialogListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }
}
