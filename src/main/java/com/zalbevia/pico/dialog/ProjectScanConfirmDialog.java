/*
 * Asks the user to confirm replacing one swatch with another, showing both colours and titles side
 * by side. Replace reports to the optional ReplaceListener and then dismisses, while Close and
 * taps on the background only dismiss.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.ui.view.CircleCard;

public final class ProjectScanConfirmDialog extends Dialog {

    /**
     * A tap on the dimmed background closes the dialog without replacing.
     */
    private final View.OnClickListener backgroundClickListener = view -> dismiss();

    /**
     * Given to the dialog body so that a tap on it is consumed there and does not reach the
     * background's dismiss listener wherever the body sits over the background.
     */
    private final View.OnClickListener swallowClickListener = view -> {};

    private final View.OnClickListener closeClickListener = view -> dismiss();

    /**
     * The listener runs before dismissal; with no listener set, Replace just closes.
     */
    private final View.OnClickListener replaceClickListener = view -> {
        if (this.listener != null) {
            this.listener.onReplace();
        }

        dismiss();
    };

    private ReplaceListener listener;

    @SuppressWarnings("ConstantConditions")
    @UiThread
    public ProjectScanConfirmDialog(@NonNull Context context, @NonNull Swatch oldSwatch,
                                    @NonNull Swatch newSwatch, @Nullable ReplaceListener listener) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_project_scan_confirm);

        // SET UP WINDOW PROPERTIES
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        final View layout = findViewById(R.id.layBackground);
        final View dialog = findViewById(R.id.dialog);
        final View btnClose = findViewById(R.id.btnClose);
        final View btnReplace = findViewById(R.id.btnReplace);
        final CircleCard colorOld = findViewById(R.id.colorViewOld);
        final CircleCard colorNew = findViewById(R.id.colorViewNew);
        final TextView nameOld = findViewById(R.id.lblNameOld);
        final TextView nameNew = findViewById(R.id.lblNameNew);

        // The colours come from each swatch's sRgb value and the labels from displayTitle.
        colorOld.setCardBackgroundColor(oldSwatch.sRgb());
        colorNew.setCardBackgroundColor(newSwatch.sRgb());
        nameOld.setText(oldSwatch.displayTitle());
        nameNew.setText(newSwatch.displayTitle());

        layout.setOnClickListener(backgroundClickListener);
        dialog.setOnClickListener(swallowClickListener);
        btnClose.setOnClickListener(closeClickListener);
        btnReplace.setOnClickListener(replaceClickListener);

        this.listener = listener;
    }

    public interface ReplaceListener {
        @UiThread
        void onReplace();
    }
}
