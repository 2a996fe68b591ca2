/*
 * Fills its whole area with a rounded rectangle in a fill colour, behind its children. The corner
 * radius comes from an attribute or setCornerRadius, and -1 means half the height, which gives a
 * pill shape.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalbevia.pico.StyleableIds;

public class PillView extends FrameLayout
{
	private int cornerRadius;
	private int fillColor;
	
	private final Paint paint;

	public PillView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// -1 means no radius has been chosen; onDraw replaces it with half the height.
		this.cornerRadius = -1;

		// Without this, the FrameLayout would skip onDraw and no fill would appear.
		this.setWillNotDraw(false);
		
		this.paint = new Paint();
		
		this.paint.setAntiAlias(true);

		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.PillView);
		
		if (arr.hasValue(0))
			this.setFill(arr.getColor(0, 0));
		
		if (arr.hasValue(1))
			this.cornerRadius = arr.getDimensionPixelSize(1, -1);
		
		arr.recycle();
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// Children are drawn after onDraw, so they appear on top of the fill.
		super.onDraw(canvas);
		
		this.paint.setColor(this.fillColor);
		this.paint.setStyle(Paint.Style.FILL);

		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

		// The replacement is stored, so the radius stays at half the height of the first draw (for
		// example, 20 for a height of 40). A later height change keeps that radius unless
		// setCornerRadius(-1) is called again.
		if (this.cornerRadius == -1)
			this.cornerRadius = this.getHeight() / 2;

		canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.paint);
	}

	public final void setCornerRadius(int cornerRadius)
	{
		this.cornerRadius = cornerRadius;

		this.postInvalidate();
	}
	
	public final void setFill(int fillColor)
	{
		this.fillColor = fillColor;
		
		this.postInvalidate();
	}
}
