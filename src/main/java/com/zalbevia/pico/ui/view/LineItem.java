/*
 * Shows a list row with a title, a subtitle, a trailing arrow and a divider, inflated from a
 * layout and set up from the LineItem styleable attributes. Each attribute is applied only when
 * present, so the layout's defaults stay in place otherwise. After creation, the public setters
 * change text and colours, and the arrow is public so callers can change it directly.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public class LineItem extends FrameLayout
{
	/**
	 * Public so callers can tint or hide the arrow directly.
	 */
	public final ArrowView arrow;
	
	private final TextView titleView;
	private final TextView subtitleView;
	
	private final View dividerView;

	public LineItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.item_line, this, true);

		this.titleView = this.findViewById(R.id.lblTitle);
		this.subtitleView = this.findViewById(R.id.lblSubtitle);
		this.arrow = this.findViewById(R.id.arrow);
		this.dividerView = this.findViewById(R.id.div);

		// Indices are positions in StyleableIds.LineItem as used here: 0 and 1 are arrow tint and
		// visibility, 2 and 3 divider colour and visibility, 4 to 6 subtitle text, colour and
		// size, 7 to 9 title text, colour and size.
		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.LineItem);

		// Arrow visibility defaults to true when the attribute is missing, so the arrow shows
		// unless it is turned off.
		this.arrow.setVisibility(arr.getBoolean(1, true) ? View.VISIBLE : View.GONE);
		if (arr.hasValue(0))
			this.arrow.setTintColor(arr.getColor(0, 0));

		if (arr.hasValue(7))
			this.setTitle(arr.getString(7));

		if (arr.hasValue(8))
			this.setTitleColor(arr.getColor(8, 0));

		// getDimensionPixelSize already returns pixels, so the size is set in px units to avoid
		// scaling it a second time.
		if (arr.hasValue(9))
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(9, 0));

		if (arr.hasValue(2))
			this.setDividerColor(arr.getColor(2, 0));

		// Like the arrow, the divider shows unless the attribute is false, and GONE removes it
		// from the layout.
		this.dividerView.setVisibility(arr.getBoolean(3, true) ? View.VISIBLE : View.GONE);
		
		if (arr.hasValue(4))
			this.setSubtitle(arr.getString(4));

		if (arr.hasValue(5))
			this.setSubtitleColor(arr.getColor(5, 0));

		if (arr.hasValue(6))
			this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(6, 0));

		arr.recycle();
	}

	public final void setDividerColor(int color)
	{
		this.dividerView.setBackgroundColor(color);
	}

	public final void setSubtitle(CharSequence subtitle)
	{
		this.subtitleView.setText(subtitle);
	}

	public final void setSubtitleColor(int color)
	{
		this.subtitleView.setTextColor(color);
	}

	public final void setTitle(String value)
	{
		this.titleView.setText(value);
	}

	public final void setTitleColor(int color)
	{
		this.titleView.setTextColor(color);
	}
}
