/*
 * Shows a paint pair's distance as a number with one decimal and a "dE" suffix. The number is
 * either set at once or animated over 750 ms from the last shown value to the new one.
 */
package com.zalbevia.pico.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PaintPair;

public final class MatchPercentCard extends FrameLayout
{
	private final CardView card;
	private final TextView valueView;

	/**
	 * Kept so that a later call can cancel a running animation before starting its own.
	 */
	private ValueAnimator animator;

	/**
	 * Last value put on screen and the start point of the next animation. It begins at 0, so the
	 * first animated call counts up from zero.
	 */
	private float animatedValue;

	public MatchPercentCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(this.getContext()).inflate(R.layout.card_match_percent, this, true);

		this.card = this.findViewById(R.id.card);
		this.valueView = this.findViewById(R.id.lblValue);
	}

	private void setValue(float value)
	{
		// String.format uses the default locale, so the decimal separator can differ by device.
		// For example, 12.5 shows as "12.5 dE".
		this.valueView.setText(String.format("%.1f dE", value));
	}

	public final void setMatchPercent(PaintPair pair, boolean animate)
	{
		// Cancelling stops the old animation from overwriting the new value. animatedValue keeps
		// wherever the old animation stopped, so the new one continues smoothly from there.
		if (this.animator != null)
			this.animator.cancel();

		if (animate) {
			this.animator = ValueAnimator.ofFloat(this.animatedValue, (float)pair.distance());
			this.animator.setDuration(750);
			this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public final void onAnimationUpdate(ValueAnimator animation)
				{
					MatchPercentCard.this.animatedValue = (float)animation.getAnimatedValue();

					MatchPercentCard.this.setValue(MatchPercentCard.this.animatedValue);
				}
			});

			this.animator.start();
		} else {
			this.animatedValue = (float)pair.distance();
			this.setValue(this.animatedValue);
		}
	}
}
