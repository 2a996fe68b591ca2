/*
 * A dialog that shows the terms and conditions layout in the app's dialog theme. It slides in with
 * a window animation over a half-dimmed background and closes when its close button is tapped.
 */
package com.zalbevia.pico.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zalbevia.pico.R;

public class TermsDialog extends Dialog {

    public TermsDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_terms_and_conditions);

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            // A dim amount of 0.5 darkens what lies behind the dialog by half; FLAG_DIM_BEHIND is
            // what makes the dim apply.
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        setupCloseButton();
    }

    private void setupCloseButton() {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
