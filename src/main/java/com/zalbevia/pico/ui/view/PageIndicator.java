/*
 * Draws a row of page dots spread evenly across the width. The current page's dot is largest and
 * brightest, and as the scroll offset grows, size and brightness shift to the next page's dot.
 * setViewPager feeds a pager's scroll callbacks into setScrollPosition and takes its page count;
 * callers can also use setCount and setIndex directly.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PageIndicator extends View {
	private final Paint paint;

	private int pageCount = 0;
	private int currentPage = 0;

	/**
	 * Fraction from 0 to 1 of the way from currentPage to the next page, as reported by the
	 * pager's scroll callback.
	 */
	private float pageOffset = 0f;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.setWillNotDraw(false);

		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);
	}

	private int getDotAlpha(int pageIndex) {
		int alpha;

		if (pageIndex == this.currentPage) {
			// Alpha is a base of 32 plus up to 128 for the current and next dots, so it ranges
			// from 32 to 160. At offset 0.25, the current dot gets 128, the next gets 64, and all
			// others get 32.
			alpha = (int) (128 * (1f - this.pageOffset));
		} else if (pageIndex == this.currentPage + 1) {
			alpha = (int) (128 * this.pageOffset);
		} else {
			alpha = 0;
		}

		return 16 * 2 + alpha;
	}

	private float getDotRadius(int pageIndex) {
		// Radius goes from a third to half of the height. At height 30 and offset 0.4, the current
		// dot's radius is 10 + 5 × 0.6 = 13, the next dot's is 12, and the rest are 10.
		float minRadius = this.getHeight() / 3f;
		float maxRadius = this.getHeight() / 2f;

		if (pageIndex == this.currentPage) {
			return minRadius + (maxRadius - minRadius) * (1 - this.pageOffset);
		} else if (pageIndex == this.currentPage + 1) {
			return minRadius + (maxRadius - minRadius) * this.pageOffset;
		} else
			return minRadius;
	}

	public final void setScrollPosition(int position, float offset) {
		this.currentPage = position;
		this.pageOffset = offset;

		// postInvalidate schedules a redraw and may be called from a non-UI thread.
		this.postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		for (int i = 0; i < this.pageCount; i++) {
			this.paint.setAlpha(this.getDotAlpha(i));

			float yCenter = this.getHeight() / 2f;
			float radius = this.getDotRadius(i);

			// Both ends are inset by half the height, the largest possible radius. Centres then
			// run evenly from yCenter to width − yCenter. For example, width 100, height 20 and 3
			// pages give centres at 10, 50 and 90; a single page puts its dot at yCenter.
			float availableWidth = this.getWidth() - yCenter * 2;
			float x;

			if (this.pageCount > 1)
				x = availableWidth / (this.pageCount - 1) * i;
			else
				x = 0f;

			canvas.drawCircle(x + yCenter, yCenter, radius, this.paint);
		}
	}

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// When the width isn't exact, it is derived from the height, at five thirds of the height
		// per page. For example, height 12 with 4 pages gives 12 × 4 × 5 / 3 = 80 in integer math.
		if (widthMode != MeasureSpec.EXACTLY) {
			int desiredHeight = getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
			int desiredWidth;

			if (this.pageCount > 1)
				desiredWidth = desiredHeight * this.pageCount * 5 / 3;
			else
				desiredWidth = desiredHeight;

			this.setMeasuredDimension(desiredWidth, desiredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public final void setCount(int count) {
		this.pageCount = count;

		// A relayout is requested because the measured width depends on pageCount.
		this.requestLayout();
	}

	public final void setIndex(int index) {
		this.setScrollPosition(index, 0f);
	}

	public final void setViewPager(final ViewPager pager) {
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				PageIndicator.this.setScrollPosition(position, positionOffset);
			}
		});

		// The pager must already have an adapter. The count is read once here, so later adapter
		// changes need a setCount call.
		this.setCount(pager.getAdapter().getCount());
	}
}
