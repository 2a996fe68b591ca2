/*
 * A bar that toggles select mode with its open button and passes share and delete taps to the
 * listener. setExpanded() keeps the arrow, the label text and colour, and the options row in step.
 * It reports every call to the listener, even when the state did not change.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;

/**
 * Bar that toggles select mode and offers share and delete actions.
 */
public final class SelectBar extends FrameLayout {

    public interface SelectListener {
        void onExpandedChanged(boolean isExpanded);
        void onShare();
        void onDelete();
    }

    private final View openButton;
    private final ArrowView arrow;
    private final TextView label;
    private final View optionsLayout;

    /**
     * Public so that callers can change these buttons directly; their clicks are forwarded through
     * onShareClick and onDeleteClick.
     */
    public final CircleButton shareButton;
    public final CircleButton deleteButton;

    private boolean expanded;

    private SelectListener actionListener;

    public SelectBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_select_bar, this, true);

        openButton = findViewById(R.id.btnOpen);
        arrow = findViewById(R.id.arrow);
        label = findViewById(R.id.lblOpen);
        optionsLayout = findViewById(R.id.layOptions);

        shareButton = findViewById(R.id.btnShare);
        deleteButton = findViewById(R.id.btnDelete);

        openButton.setOnClickListener(this::onOpenClick);
        shareButton.setOnClickListener(this::onShareClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        // No listener exists yet, so this initial collapse is not reported.
        setExpanded(false, false);
    }

    private void onOpenClick(View view) {

        // User taps animate the arrow; the constructor's initial call passes false instead.
        setExpanded(!expanded, true);
    }

    private void onShareClick(View view) {

        if (actionListener != null) {
            actionListener.onShare();
        }
    }

    private void onDeleteClick(View view) {

        if (actionListener != null) {
            actionListener.onDelete();
        }
    }

    public final boolean isExpanded() {

        return expanded;
    }

    public final void setExpanded(boolean expanded, boolean animate) {

        this.expanded = expanded;

        arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);

        // The label reads Cancel while select mode is open and Select while it is closed.
        label.setText(this.expanded ? R.string.cancel : R.string.select);

        int colorId = this.expanded ? R.color.text_1_dark : R.color.text_2_dark;
        label.setTextColor(ContextCompat.getColor(getContext(), colorId));

        optionsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);

        // The listener may be unset, so the callback is guarded.
        if (actionListener != null) {
            actionListener.onExpandedChanged(this.expanded);
        }
    }

    /**
     * Replaces any earlier listener; null is allowed because every callback checks for it.
     */
    public final void setOnActionListener(SelectListener listener) {

        actionListener = listener;
    }
}
