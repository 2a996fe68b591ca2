/*
 * Offers a button that opens the store page for a fixed package id, and a close button that
 * dismisses.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zalbevia.pico.R;
import com.zalbevia.pico.util.AppInfo;

public final class TintRedirectDialog extends Dialog {

    public TintRedirectDialog(final Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_tint_redirect);

        if(getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        View downloadButton = findViewById(R.id.btnDownload);
        View closeButton = findViewById(R.id.btnClose);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the store leaves this dialog open. Only the close button dismisses it.
                AppInfo.openStore(context, "com.tintpaint.tint");
            }
        });

        // The lambda only delegates to onCloseClicked.
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }
}
