/*
 * Changes its colour by growing a filled circle of the new colour from a random point over the old
 * colour, one step per animation frame, and then making the new colour the plain background.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevia.pico.util.DisplayUtils;

public final class ColorTransitionImageView extends ImageView {
	private Paint paint = new Paint();
	private float radius, circleX, circleY;

	public ColorTransitionImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.TRANSPARENT);	// initially nothing is visible
	}

	private float maxRadius() {
		return getHeight() * 1.5f;
	}

	/**
	 * The animated path copies the previous circle colour into the background so the old colour
	 * stays behind the new circle, which restarts at radius 0; the plain path sets the radius to
	 * its maximum so the next draw ends the transition at once.
	 */
	public final void setColorAnimated(@ColorInt int color, boolean animate) {
		if (animate) {
			this.setBackgroundColor(paint.getColor());
			circleX = DisplayUtils.randomInt(0, getWidth());
			circleY = DisplayUtils.randomInt(0, getHeight());
			radius = 0;
		} else {
			radius = maxRadius();
		}

		paint.setColor(color);
		postInvalidateOnAnimation();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawCircle(circleX, circleY, radius, paint);
		super.onDraw(canvas);

		// Each frame adds height/14.705882 to the radius until it reaches 1.5 times the height,
		// which takes 23 steps because 22 steps give only about 1.496 times; then the background
		// takes the circle colour and the redraw loop stops.
		if (radius < maxRadius()) {
			radius += getHeight() / 14.705882f;
			postInvalidateOnAnimation();
		} else {
			this.setBackgroundColor(paint.getColor());
		}
	}
}
