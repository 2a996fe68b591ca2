/*
 * Builds an AccountDialog from a header resource and a current value, and calls showProgress right
 * after construction.
 */
package com.zalbevia.pico.dialog;

import android.content.Context;

public final class TextDialog extends AccountDialog {

    public TextDialog(Context context, int headerResId, String currentValue) {
        super(context, headerResId, currentValue);

        initialize();
    }

    protected final void initialize() {
        showProgress();
    }
}
