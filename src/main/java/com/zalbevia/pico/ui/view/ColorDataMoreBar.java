/*
 * A collapsible action bar in which a toggle row with an arrow and a more/less label shows or
 * hides a row of five action buttons. Each button click is forwarded to one ActionListener method,
 * and clicks are dropped while no listener is set. The expanded flag is assigned only in
 * setExpanded, which keeps the arrow direction, label text and options visibility in step.
 * setSwatch and setBookmarked restyle the bar for the colour being shown.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.util.ThemeColors;

public final class ColorDataMoreBar extends LinearLayout {
	@NonNull
	public final CircleButton shareButton, addButton, bookmarkButton, compareButton, deleteButton;
	@NonNull
	public final View divider;

	@NonNull
	private final View barLayout, openButton, optionsLayout;
	@NonNull
	private final ArrowView arrow;
	@NonNull
	private final TextView openLabel;
	private boolean expanded;
	@Nullable
	private ActionListener actionListener;

	/**
	 * Inflates the layout into this view and looks each child up by id, so every id used here must
	 * exist in that layout, since findViewById returns null for a missing id.
	 */
	public ColorDataMoreBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_color_data_more_bar, this, true);

		barLayout = findViewById(R.id.layBar);
		openButton = findViewById(R.id.btnOpen);
		arrow = findViewById(R.id.arrow);
		openLabel = findViewById(R.id.lblOpen);
		optionsLayout = findViewById(R.id.layOptions);
		shareButton = findViewById(R.id.btnShare);
		addButton = findViewById(R.id.btnAdd);
		bookmarkButton = findViewById(R.id.btnBookmark);
		compareButton = findViewById(R.id.btnCompare);
		deleteButton = findViewById(R.id.btnDelete);
		divider = findViewById(R.id.div);

		openButton.setOnClickListener(this::onOpenClicked);
		shareButton.setOnClickListener(this::onShareClicked);
		addButton.setOnClickListener(this::onAddClicked);
		bookmarkButton.setOnClickListener(this::onBookmarkClicked);
		compareButton.setOnClickListener(this::onCompareClicked);
		deleteButton.setOnClickListener(this::onDeleteClicked);

		// Starts collapsed and without animation, so the arrow already points down and the options
		// row is gone before the first layout.
		setExpanded(false, false);
	}

	private void onOpenClicked(View v) {
		// Toggles from the current flag; only the arrow animates, while the options row changes
		// visibility at once.
		setExpanded(!expanded, true);
	}

	private void onShareClicked(View v) {
		if (actionListener != null) actionListener.onShare();
	}

	private void onAddClicked(View v) {
		if (actionListener != null) actionListener.onAdd();
	}

	private void onBookmarkClicked(View v) {
		if (actionListener != null) actionListener.onBookmark();
	}

	private void onCompareClicked(View v) {
		if (actionListener != null) actionListener.onCompare();
	}

	private void onDeleteClicked(View v) {
		if (actionListener != null) actionListener.onDelete();
	}

	/**
	 * True gives an up arrow, the less label and a visible options row; false gives a down arrow,
	 * the more label and GONE, which also frees the row's space in the layout.
	 */
	public final void setExpanded(boolean expanded, boolean animate) {
		this.expanded = expanded;

		arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
		openLabel.setText(expanded ? R.string.less : R.string.more);
		optionsLayout.setVisibility(expanded ? VISIBLE : GONE);
	}

	/**
	 * Only swaps the icon; a bookmark tap is just reported through the listener, so the caller
	 * must call this to show the new state.
	 */
	public final void setBookmarked(boolean bookmarked) {
		bookmarkButton.setIcon(bookmarked ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark_border);
	}

	public final void setOnActionListener(@Nullable ActionListener listener) {
		actionListener = listener;
	}

	/**
	 * All three colours are derived from the swatch through ThemeColors, so the arrow, label and
	 * divider match that swatch; the buttons are not restyled here.
	 */
	public final void setSwatch(@NonNull Swatch swatch) {
		arrow.setTintColor(ThemeColors.getDivider2Color(getContext(), swatch));
		openLabel.setTextColor(ThemeColors.getSwatchText2Color(getContext(), swatch));
		divider.setBackgroundColor(ThemeColors.getDivider1Color(getContext(), swatch));
	}


	/**
	 * One method per action button, each called on that button's click.
	 */
	public interface ActionListener {
		void onShare();
		void onAdd();
		void onBookmark();
		void onCompare();
		void onDelete();
	}
}
