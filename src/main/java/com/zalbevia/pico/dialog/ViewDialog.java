package com.zalbevia.pico.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

/**
 * A simpler version of a dialog that has a content view.
 * Use {@link ViewDialog#show()} to initialize and show the dialog.
 */
public abstract class ViewDialog {
    private final Context context;
    private final View contentView;

    /** Creates the {@link AlertDialog} that hosts the content view. */
    protected abstract AlertDialog createDialog(Context context);

    /**
     * Called after the dialog is shown, so the hosted views are attached when it runs.
     */
    protected abstract void setupDialog(AlertDialog alertDialog);

    public ViewDialog(Context context, int contentViewId) {
        this.context = context;
        // Inflated once when the object is built, so each show() reuses the same view instance.
        contentView = LayoutInflater.from(context).inflate(contentViewId, null, false);
    }

    /**
     * The content view is set before show(), and setupDialog runs after it.
     */
    public final void show() {
        AlertDialog dialog = createDialog(context);
        View view = contentView;
        if (view != null) {
            // A second show() takes the view back from the earlier dialog first.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            dialog.setView(view);
        }

        dialog.show();
        setupDialog(dialog);
    }

    protected final View getContentView() {
        return contentView;
    }
}
