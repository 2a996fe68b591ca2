/*
 * Shows a share menu with two actions and a cancel. Each action calls its listener method and then
 * dismisses. Cancel and a tap on the background only dismiss.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zalbevia.pico.R;

public final class ShareOptionsDialog extends Dialog {

    public interface ShareOptionsListener {
        void onCloudShare();
        void onExportCsv();
    }

    public ShareOptionsDialog(Context context, final ShareOptionsListener listener) {
        super(context, R.style.AppTheme_LightDialog);
        setContentView(R.layout.dialog_share_options);

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_BottomDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        final View background = findViewById(R.id.layBackground);
        final View btnCloudShare = findViewById(R.id.btnCloudShare);
        final View btnExportCsv = findViewById(R.id.btnExportCsv);
        final View btnCancel = findViewById(R.id.btnCancel);

        // Tapping outside the buttons closes the menu with no callback.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCloudShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed. The button still closes the dialog, so the menu
                // works without a listener.
                if (listener != null) {
                    listener.onCloudShare();
                }
                dismiss();
            }
        });

        btnExportCsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener acts while the dialog is still
                // showing.
                if (listener != null) {
                    listener.onExportCsv();
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
