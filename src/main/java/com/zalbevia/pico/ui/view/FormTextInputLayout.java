package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.zalbevia.pico.R;

/**
 * A text input layout that tints its underline to show an error state
 */
public class FormTextInputLayout extends TextInputLayout {

    private boolean hasError;

    public FormTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the normal underline colour right away when a field is already there; inflated
        // from XML, the field comes later and onFinishInflate tints it.
        resetState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resetState();
    }

    private void resetState() {
        setErrorState(false);
    }

    private void setUnderlineColor(int resColor) {
        // If there is no EditText or it has no background, the state flag still changes but
        // nothing is tinted.
        if (getEditText() != null && getEditText().getBackground() != null) {
            // mutate() gives this field its own copy of the background drawable, so the colour
            // filter does not spread to other fields that share the drawable.
            getEditText().getBackground().mutate()
                    .setColorFilter(ContextCompat.getColor(getContext(), resColor), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void setErrorState(boolean error) {
        hasError = error;
        setUnderlineColor(error ? R.color.text_input_error_light : R.color.text_input_normal_light);
    }
}
