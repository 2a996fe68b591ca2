/*
 * Adds a tag badge to the drawer row. The badge gets a green fill and all-caps text from a string
 * resource, and it goes into the row's tag container. Callers can show or hide it later.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;

public class DrawerItemWithAlert extends DrawerItem
{
	private TagView tag;

	public DrawerItemWithAlert(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// tagLayout comes from the layout that DrawerItem inflates, so it exists only after the super
		// constructor has run.
		FrameLayout tagLayout = findViewById(R.id.lytTag);

		this.tag = new TagView(getContext());
		this.tag.setFill(this.getResources().getColor(R.color.palette_pro_green));

		// The text view is looked up inside the tag view's own children, not inside the row.
		TextView tagText = this.tag.findViewById(R.id.tv_tagText);
		tagText.setAllCaps(true);
		tagText.setText(R.string.latest_news_new);

		tagLayout.addView(this.tag);
	}

	public void setTagVisible(boolean visible)
	{
		if (this.tag == null)
			return;

		// GONE rather than INVISIBLE, so a hidden tag takes no space in its container.
		this.tag.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
