/*
 * Asks the user whether to leave a review, offering Never, Later and Affirm buttons. Each button
 * calls the matching method of the optional ReviewListener and then dismisses, so the dialog
 * closes after any choice even with no listener set.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.zalbevia.pico.R;

public final class ReviewRequestDialog extends Dialog {

    private ReviewListener reviewListener;

    @UiThread
    public ReviewRequestDialog(@NonNull Context context) {
        // Uses the light dialog theme, but the same slide-up animation and half-strength dim as
        // the dialogs above.
        super(context, R.style.AppTheme_LightDialog);
        setContentView(R.layout.dialog_review_request);

        // SET UP WINDOW PROPERTIES
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        final View btnNever = findViewById(R.id.btnNever);
        final View btnLater = findViewById(R.id.btnLater);
        final View btnAffirm = findViewById(R.id.btnAffirm);

        btnNever.setOnClickListener(view -> {
            if (reviewListener != null) {
                reviewListener.onNever();
            }

            dismiss();
        });

        btnLater.setOnClickListener(view -> {
            if (reviewListener != null) {
                reviewListener.onLater();
            }

            dismiss();
        });

        btnAffirm.setOnClickListener(view -> {
            if (reviewListener != null) {
                reviewListener.onAffirm();
            }

            dismiss();
        });
    }

    /**
     * The listener is read only when a button is pressed, so it can be set any time before a tap;
     * with null, the buttons just dismiss.
     */
    public final void setReviewListener(@Nullable ReviewListener listener) {
        this.reviewListener = listener;
    }

    public interface ReviewListener {
        @UiThread
        void onLater();

        @UiThread
        void onNever();

        @UiThread
        void onAffirm();
    }
}
