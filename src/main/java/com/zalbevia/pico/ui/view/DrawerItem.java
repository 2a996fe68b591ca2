/*
 * Builds a navigation drawer row by inflating an icon-and-label layout into itself and filling
 * both from the standard src and text XML attributes. Disabling the row also dims it.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.R;

public class DrawerItem extends FrameLayout
{
	private final ImageView icon;
	private final TextView label;

	public DrawerItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.item_drawer, this, true);

		this.icon = this.findViewById(R.id.img);
		this.label = this.findViewById(R.id.lblName);

		// The indices read from arr follow the order of this int array, so index 0 is src and
		// index 1 is text.
		TypedArray arr = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src, android.R.attr.text });

		if (arr.hasValue(0))
			this.icon.setImageDrawable(arr.getDrawable(0));

		if (arr.hasValue(1))
			this.label.setText(arr.getString(1));

		arr.recycle();
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		// A disabled row is drawn at 30% opacity and an enabled row at full opacity.
		this.setAlpha(enabled ? 1f : 0.3f);
	}
}
