/*
 * Shows an input row made of a title, a text field, an optional suffix and a divider, set up from
 * the PrefixInputItem styleable attributes. A click anywhere on the row focuses the field and asks
 * for the keyboard. The field is public so callers can read and edit its text.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;
import com.zalbevia.pico.util.KeyboardUtils;

public class PrefixInputItem extends FrameLayout implements View.OnClickListener
{
	public final EditText input;
	
	protected final TextView titleView;
	
	protected final TextView suffixView;

	protected final View dividerView;

	public PrefixInputItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.item_prefix_input, this, true);
		
		this.titleView = this.findViewById(R.id.lblTitle);
		this.suffixView = this.findViewById(R.id.lblSuffix);
		this.input = this.findViewById(R.id.txtInput);
		this.dividerView = this.findViewById(R.id.div);
		
		// Indices are positions in StyleableIds.PrefixInputItem as used here: 0 and 1 are divider
		// colour and visibility, 2 and 3 input colour and size, 4 suffix, and 5 to 7 title text,
		// colour and size.
		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.PrefixInputItem);

		if (arr.hasValue(0))
			this.setDividerColor(arr.getColor(0, 0));

		// The divider shows unless the attribute is false; GONE removes it from the layout.
		this.dividerView.setVisibility(arr.getBoolean(1, true) ? View.VISIBLE : View.GONE);

		if (arr.hasValue(2))
			this.input.setTextColor(arr.getColor(2, 0));

		if (arr.hasValue(3))
			this.input.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(3, 0));

		// The suffix's visibility is only changed when the attribute is present; otherwise the
		// layout's setting stays.
		if (arr.hasValue(4))
			this.setSuffix(arr.getString(4));

		if (arr.hasValue(5))
			this.setTitle(arr.getString(5));
		
		if (arr.hasValue(6))
			this.setTitleColor(arr.getColor(6, 0));
		
		if (arr.hasValue(7))
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(7, 0));

		arr.recycle();

		// The row listens for its own clicks, so taps outside the field still reach it.
		this.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view)
	{
		// Focus is requested first so the field is the focused view when
		// KeyboardUtils.showKeyboard runs.
		this.input.requestFocus();

		KeyboardUtils.showKeyboard(this.input);
	}

	public final void setDividerColor(int color)
	{
		this.dividerView.setBackgroundColor(color);
	}

	public final void setSuffix(String value)
	{
		this.suffixView.setText(value);

		// A null or empty suffix hides the view with GONE so it takes no space; for example, ""
		// hides it and "kg" shows it.
		this.suffixView.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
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
