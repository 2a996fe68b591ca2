/*
 * Shows one swatch as a coloured circle with its title and code line, plus brand and collection
 * lines for official swatches. Both public entry points hide the three stars and then call bind,
 * which fills the views and picks text colours for a given background: the app background colour
 * for setSwatch, or another swatch's sRGB for showSwatch. The last bound swatch is kept so the
 * circle click listeners can hand it to their callbacks.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.util.ThemeColors;

public final class ColorDetailsView extends FrameLayout {
	private final TextView nameLabel, codeLabel, brandLabel, collectionLabel;
	private final CircleCard circleColor;
	private final View circleNoColor;
	private final TintImageView star1, star2, star3;

	/**
	 * Stays null until the first bind, so a circle tap before that passes null to the listener.
	 */
	private Swatch swatch;

	public ColorDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_color_details, this, true);

		circleColor = findViewById(R.id.circleColor);
		circleNoColor = findViewById(R.id.circleNoColor);
		star1 = findViewById(R.id.imgStar1);
		star2 = findViewById(R.id.imgStar2);
		star3 = findViewById(R.id.imgStar3);
		nameLabel = findViewById(R.id.lblName);
		codeLabel = findViewById(R.id.lblCode);
		brandLabel = findViewById(R.id.lblBrand);
		collectionLabel = findViewById(R.id.lblCollection);
	}

	/**
	 * A null swatch clears all four labels and swaps the colour circle for the empty placeholder;
	 * in both branches the text colours are then set from backgroundColor, not from the swatch.
	 */
	private void bind(@Nullable Swatch swatch, @ColorInt int backgroundColor) {
		this.swatch = swatch;
		if (swatch != null) {
			nameLabel.setText(swatch.displayTitle());
			codeLabel.setText(this.swatch.displaySubtitleWithPage(getContext()));
			// The cast relies on every swatch whose owner is Official being an OfficialSwatch; any
			// other type with that owner would throw ClassCastException here.
			if (this.swatch.owner() == SwatchCollection.Owner.Official) {
				OfficialSwatch officialSwatch = (OfficialSwatch)this.swatch;
				brandLabel.setText(officialSwatch.collectionDisplayTitle());
				collectionLabel.setText(officialSwatch.collectionDisplaySubtitle());
			} else {
				// Clearing these lines keeps text from an earlier official swatch from staying on
				// screen for a non-official one.
				brandLabel.setText(null);
				collectionLabel.setText(null);
			}
			// Checked after setText, so an empty subtitle collapses its line rather than leaving a
			// blank gap: an empty string gives length 0 and GONE.
			codeLabel.setVisibility(codeLabel.length() > 0 ? VISIBLE : GONE);
			circleColor.setCardBackgroundColor(this.swatch.sRgb());
			// The stars share one tint derived from the swatch, the same colour used for its code
			// text.
			@ColorInt int color = ThemeColors.getCodeTextColor(getContext(), this.swatch);
			star1.setTintColor(color);
			star2.setTintColor(color);
			star3.setTintColor(color);
			circleColor.setVisibility(VISIBLE);
			circleNoColor.setVisibility(GONE);
		} else {
			nameLabel.setText(null);
			codeLabel.setText(null);
			brandLabel.setText(null);
			collectionLabel.setText(null);
			circleColor.setVisibility(GONE);
			circleNoColor.setVisibility(VISIBLE);
		}

		nameLabel.setTextColor(ThemeColors.getText1Color(getContext(), backgroundColor));
		@ColorInt int text2Color = ThemeColors.getText2Color(getContext(), backgroundColor);
		codeLabel.setTextColor(text2Color);
		brandLabel.setTextColor(text2Color);
		collectionLabel.setTextColor(text2Color);
	}

	public final void setSwatch(@NonNull Swatch swatch) {
		star1.setVisibility(GONE);
		star2.setVisibility(GONE);
		star3.setVisibility(GONE);
		// Text colours are computed against the theme background colour resource.
		bind(swatch, ContextCompat.getColor(getContext(), R.color.background));
	}

	public final void showSwatch(@NonNull Swatch swatch, @NonNull Swatch colorSource) {
		star1.setVisibility(GONE);
		star2.setVisibility(GONE);
		star3.setVisibility(GONE);
		// Text colours are computed against colorSource's sRGB colour instead of the theme
		// background, so they stay readable when drawn over that colour.
		bind(swatch, colorSource.sRgb());
	}

	public final void setOnCircleClickListener(@Nullable ClickListener listener) {
		circleColor.setOnClickListener(v -> {
			if (listener != null) listener.onClick(swatch);
		});
	}

	/**
	 * The handler always returns true, so the long press is consumed even with no listener and no
	 * ordinary click follows it.
	 */
	public final void setOnCircleLongClickListener(@Nullable LongClickListener listener) {
		circleColor.setOnLongClickListener(v -> {
			if (listener != null) listener.onLongClick(swatch);
			return true;
		});
	}


	public interface ClickListener {
		void onClick(Swatch swatch);
	}

	public interface LongClickListener {
		void onLongClick(Swatch swatch);
	}
}
