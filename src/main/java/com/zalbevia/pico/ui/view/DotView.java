/*
 * The fill, stroke colour and stroke width can all come from XML attributes, and every colour
 * change schedules a redraw. Pressing is shown by tinting the one shared paint, so the fill and
 * outline are darkened together.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevia.pico.StyleableIds;

/**
 * Draws a colored dot with an optional outline.
 */
public final class DotView extends View implements View.OnTouchListener {
	private final Paint paint = new Paint();
	/**
	 * Stays 0, a fully transparent fill, unless the fill attribute or setFill supplies a colour.
	 */
	private int fillColor;
	private int strokeColor;
	private boolean hasStroke;

	public DotView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setAntiAlias(true);

		TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.DotView);
		if (t.hasValue(0)) setFill(t.getColor(0, 0));
		if (t.hasValue(1)) setStroke(t.getColor(1, 0));
		paint.setStrokeWidth(t.getDimensionPixelSize(2, 0));
		t.recycle();
	}

	/**
	 * Takes the smaller padded side, so the dot stays round in a non-square view.
	 */
	private float getDiameter() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		// Subtracting the stroke width keeps the outline, which is centred on the circle edge,
		// inside the diameter: a 48 px side with a 4 px stroke gives radius 22, and the outline
		// reaches 24. Both circles are centred on the whole view, not on the padded area.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getDiameter() - paint.getStrokeWidth()) / 2f, paint);

		if (hasStroke) {
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getDiameter() - paint.getStrokeWidth()) / 2f, paint);
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// darken while pressed
				@ColorInt int color = Color.argb(64, 0, 0, 0);
				// SRC_ATOP only darkens pixels that are already drawn, so the area around the dot
				// stays transparent.
				paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// remove darkening
				paint.setColorFilter(null);
				break;
			// Moves and all other actions are consumed without a redraw.
			default:
				return true;
		}
		postInvalidate();
		return true;
	}

	public final void setFill(@ColorInt int color) {
		fillColor = color;
		postInvalidate();
	}

	/**
	 * Once a stroke colour is set, the outline stays on, since nothing here clears hasStroke.
	 */
	public final void setStroke(@ColorInt int color) {
		strokeColor = color;
		hasStroke = true;
		postInvalidate();
	}
}
