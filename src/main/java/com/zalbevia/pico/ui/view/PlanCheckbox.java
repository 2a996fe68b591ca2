/*
 * Provides a checkable plan card with title, price and note texts. Its checked state swaps the
 * background drawable and the text colours. The state is set from the XML attribute, from
 * setChecked, or by a click, which goes through toggle. Only setChecked notifies the listener, and
 * a guard flag drops calls made from inside that notification.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public class PlanCheckbox extends FrameLayout implements Checkable, View.OnClickListener
{
	public interface OnCheckedChangeListener
	{
		void onCheckedChanged(PlanCheckbox view, boolean isChecked);
	}

	private View planLayout;

	private TextView priceView;
	private TextView titleView;

	private TextView noteView;

	private boolean checked;
	/**
	 * True while the listener is being notified, so setChecked calls made from inside the listener
	 * are ignored.
	 */
	private boolean updating;

	private OnCheckedChangeListener checkedListener;

	public PlanCheckbox(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.checkbox_plan, this, true);

		this.planLayout = this.findViewById(R.id.lytPlanCheckbox);
		this.titleView = this.findViewById(R.id.lblTitle);
		this.priceView = this.findViewById(R.id.lblPrice);
		this.noteView = this.findViewById(R.id.lblNote);

		// The card is its own click listener, so a click anywhere on it runs toggle; a later
		// setOnClickListener call would replace this.
		this.setOnClickListener(this);

		// Indices are positions in StyleableIds.PlanCheckbox as used here: 5 and 6 are title text
		// and size, 3 and 4 price, 1 and 2 note, and 0 the checked flag.
		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.PlanCheckbox);

		if (arr.hasValue(5))
			this.setTextValue(this.titleView, arr.getString(5));

		if (arr.hasValue(6))
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(6, 0));

		if (arr.hasValue(3))
			this.setTextValue(this.priceView, arr.getString(3));

		if (arr.hasValue(4))
			this.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(4, 0));

		if (arr.hasValue(1))
			this.setTextValue(this.noteView, arr.getString(1));

		if (arr.hasValue(2))
			this.noteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(2, 0));

		// applyChecked is called directly, so the initial state never notifies a listener. If the
		// attribute is absent, checked stays false and the layout's own background and colours
		// remain until the first change.
		if (arr.hasValue(0))
			this.applyChecked(arr.getBoolean(0, false));

		arr.recycle();
	}

	private void setTextResource(TextView view, int resId)
	{
		view.setText(resId);
	}

	private void setTextValue(TextView view, String value)
	{
		view.setText(value);
	}

	private void setTextColorValue(TextView view, int color)
	{
		view.setTextColor(color);
	}

	private void applyChecked(boolean checked)
	{
		this.checked = checked;

		// Checked uses the selected background and the light text colours; unchecked uses the
		// unselected background and the dark ones. The price line negates the condition but ends
		// with the same mapping as the title.
		this.planLayout.setBackground(this.getResources().getDrawable(checked ? R.drawable.radio_subscription_selected : R.drawable.radio_subscription_unselected));
		this.setTextColorValue(this.titleView, this.getResources().getColor(checked ? R.color.text_1_light :R.color.text_1_dark));
		this.setTextColorValue(this.priceView, this.getResources().getColor(! checked ? R.color.text_1_dark : R.color.text_1_light));
		this.setTextColorValue(this.noteView, this.getResources().getColor(checked ? R.color.text_3_light : R.color.text_3_dark));
	}

	@Override
	public boolean isChecked()
	{
		return this.checked;
	}

	@Override
	public void onClick(View view)
	{
		this.toggle();
	}

	@Override
	public void setChecked(boolean checked)
	{
		// An unchanged value returns before the listener is called, so the listener only hears
		// about real changes.
		if (this.checked == checked)
			return;
		
		if (this.updating)
			return;

		this.updating = true;

		// checked is updated before the listener runs, so isChecked inside the callback returns
		// the new value.
		this.applyChecked(checked);

		if (this.checkedListener != null)
			this.checkedListener.onCheckedChanged(this, this.checked);

		this.updating = false;
	}

	public final void setNote(int resId)
	{
		this.setTextResource(this.noteView, resId);
	}

	public final void setNote(String value)
	{
		this.setTextValue(this.noteView, value);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener)
	{
		this.checkedListener = checkedListener;
	}

	public final void setPrice(int resId)
	{
		this.setTextResource(this.priceView, resId);
	}

	public final void setPrice(String value)
	{
		this.setTextValue(this.priceView, value);
	}

	public final void setTitle(int resId)
	{
		this.setTextResource(this.titleView, resId);
	}

	public final void setTitle(String value)
	{
		this.setTextValue(this.titleView, value);
	}

	// Behaves like a radio button: a click can only check it, never uncheck it
	@Override
	public void toggle()
	{
		if (this.checked)
			return;

		this.setChecked(! this.checked);
	}
}
