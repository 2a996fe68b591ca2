/*
 * Prompts for text with a message from a string resource. OK hides the keyboard, dismisses, and
 * passes the entered text to the listener. Cancel also hides the keyboard but sends nothing. A
 * background tap only dismisses. The hint and the OK label can be changed after construction
 * through the setters.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.util.KeyboardUtils;

public final class TextInputDialog extends Dialog {

    private final EditText inputField;
    private final TextView okButton;

    public TextInputDialog(Context context, int promptRes, final TextInputListener listener) {
        super(context, R.style.AppTheme_LightDialog);
        setContentView(R.layout.dialog_text_input);

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_ScaleFadeDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        final View background = findViewById(R.id.layBackground);
        final TextView message = findViewById(R.id.lblMessage);
        inputField = findViewById(R.id.txtName);
        okButton = findViewById(R.id.btnOk);
        final View cancel = findViewById(R.id.btnCancel);

        // A background tap closes the dialog without the keyboard call that the buttons make.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        message.setText(promptRes);

        // Focus goes to the field at construction, so typing lands there once the dialog shows.
        inputField.requestFocus();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the field before the dialog is dismissed.
                KeyboardUtils.hideKeyboard(inputField);
                dismiss();
                if(listener != null) {
                    // The text is read after dismiss and passed as is, which may be an empty
                    // string. No validation happens here.
                    listener.onTextEntered(inputField.getText().toString());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(inputField);
                dismiss();
            }
        });
    }

    public final void setInputHint(int hintResId) {
        inputField.setHint(hintResId);
    }

    public final void setButtonText(int textResId) {
        okButton.setText(textResId);
    }

    public interface TextInputListener {
        void onTextEntered(String text);
    }
}
