/*
 * Shows an empty state: an inflated image, plus up to two strings drawn letter by letter along a
 * circle that fits the view. onSizeChanged builds the same circle twice, once clockwise for the
 * primary text and once counter-clockwise for the secondary text. setContent picks the image and
 * strings and asks for a redraw, and onDraw places each string centred three quarters of the way
 * along its path.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.util.DisplayUtils;

public final class NoItemsView extends FrameLayout {
	private final ImageView image;
	private final Paint textPaint;

	private String primaryText;
	private String secondaryText;

	private Path clockwisePath;
	private Path counterClockwisePath;

	public NoItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// FrameLayout skips onDraw by default; clearing this flag lets the circular text be drawn.
		this.setWillNotDraw(false);

		LayoutInflater.from(context).inflate(R.layout.view_no_items, this, true);

		this.image = this.findViewById(R.id.img);

		// The font is loaded from assets each time a view is constructed.
		Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Graphik-Medium.otf");

		this.textPaint = new Paint();

		this.textPaint.setAntiAlias(true);
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setColor(ContextCompat.getColor(context, R.color.no_items));
		this.textPaint.setTextSize(DisplayUtils.spToPx(context, 18f));
		this.textPaint.setTypeface(font);
	}

	// Draws the text along the path one character at a time, centred on the given offset, with extra letter spacing
	private void drawSpacedText(Canvas canvas, String text, Path path, float center, float vertical, float drawSpacing) {
		// The gap between letters is the width of "O" times drawSpacing. The text's total width is
		// its natural width plus one gap per letter pair, and drawing starts half that total
		// before center. For example, if "O" is 10 px wide, a spacing of 0.3 gives a 3 px gap; a
		// 5-letter, 50 px string then spans 62 px and starts at center − 31.
		float charWidthToUse = this.textPaint.measureText("O") * drawSpacing;
		float textWidth = this.textPaint.measureText(text);
		float spacing = charWidthToUse * (text.length() - 1);
		float totalTextWidth = textWidth + spacing;
		float charWidth;

		float left = 0;
		String c;

		for (int i = 0; i < text.length(); i++) {
			c = String.valueOf(text.charAt(i));

			canvas.drawTextOnPath(c, path, center - totalTextWidth / 2 + left, vertical, this.textPaint);

			spacing = charWidthToUse;
			charWidth = this.textPaint.measureText(c);

			// Each letter advances the offset by its own measured width plus the fixed gap, so
			// narrow and wide letters keep even spacing.
			left += charWidth + spacing;
		}
	}

	public final void setImageAndText(int imageResId, int primaryTextId) {
		// -1 means there is no secondary text.
		this.setContent(imageResId, primaryTextId, -1);
	}

	public final void setContent(int imageResId, int primaryTextId, int secondaryTextId) {
		this.image.setImageResource(imageResId);

		// An id of -1 gives an empty string, which draws no letters.
		this.primaryText = primaryTextId != -1 ? this.getContext().getString(primaryTextId) : "";
		this.secondaryText = secondaryTextId != -1 ? this.getContext().getString(secondaryTextId) : "";

		this.invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// This is the circumference of the circle built in onSizeChanged, whose radius is half the
		// smaller side. For a 200×300 view, r is 100, the circumference is about 628.3 and the
		// text is centred at about 471.2.
		float circumference = (float) (Math.min(getWidth() / 2f, getHeight() / 2f) * Math.PI * 2f);

		// The primary text uses a vertical offset of one text size and wide spacing (0.3). The
		// secondary text uses minus a third of a text size and tighter spacing (0.1). The signs
		// are relative to each path's direction, and the two paths run opposite ways.
		drawSpacedText(canvas, this.primaryText, this.clockwisePath, circumference * 3f / 4f, this.textPaint.getTextSize(), 0.3f);

		drawSpacedText(canvas, this.secondaryText, this.counterClockwisePath, circumference * 3f / 4f, -this.textPaint.getTextSize() / 3f, 0.1f);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		float cX = w / 2f;
		float cY = h / 2f;

		// The smaller half of the view is the radius, so the circle fits inside the view.
		float r = Math.min(cX, cY);

		this.clockwisePath = new Path();
		this.clockwisePath.addCircle(cX, cY, r, Path.Direction.CW);

		this.counterClockwisePath = new Path();
		this.counterClockwisePath.addCircle(cX, cY, r, Path.Direction.CCW);
	}
}
