/*
 * Asks the user to confirm a delete by showing a message with delete and cancel buttons. Delete
 * runs the optional callback and then closes the dialog. Cancel and taps on the background layer
 * only close it. The constructor that takes a string resource resolves the text and delegates to
 * the constructor that takes a String.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalbevia.pico.R;

public final class DeleteConfirmDialog extends Dialog {

    /**
     * Runs only when the delete button is pressed, before the dialog closes.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    public DeleteConfirmDialog(
            final Context context,
            final int messageRes,
            final ConfirmCallback callback
    ) {
        this(context, context.getString(messageRes), callback);
    }

    public DeleteConfirmDialog(
            final Context context,
            final String message,
            final ConfirmCallback callback
    ) {
        super(context, R.style.AppTheme_LightDialog);

        setContentView(R.layout.dialog_delete_confirm);

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_BottomDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        View backgroundView = findViewById(R.id.layBackground);
        TextView messageView = findViewById(R.id.lblMessage);
        View deleteButton = findViewById(R.id.btnDelete);
        View cancelButton = findViewById(R.id.btnCancel);

        // A tap on the background layer outside the card closes the dialog without confirming.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DeleteConfirmDialog.this.dismiss();
            }
        });

        messageView.setText(message);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A null callback is allowed; delete then just closes the dialog.
                if (callback != null) {
                    callback.onConfirm();
                }

                DeleteConfirmDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DeleteConfirmDialog.this.dismiss();
            }
        });
    }
}
