/*
 * Provides the top bar: a Lottie menu button, a notification dot, and a palette image whose
 * visibility comes from the MenuBar styleable attribute. Callers set the dot's visibility, drive
 * the button's animation progress, and attach its click handler.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public final class MenuBar extends FrameLayout
{
	private final LottieAnimationView menuButton;
	private final View notificationDot;

	public MenuBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(this.getContext()).inflate(R.layout.view_menu_bar, this, true);

		this.menuButton = this.findViewById(R.id.btnMenu);
		this.notificationDot = this.findViewById(R.id.notification_dot);

		TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.MenuBar);

		// Index 0 of StyleableIds.MenuBar; the palette image stays hidden unless the attribute is
		// true.
		this.findViewById(R.id.imgPalette).setVisibility(arr.getBoolean(0, false) ? VISIBLE : GONE);

		arr.recycle();
	}

	public final void setNotificationVisible(boolean visible)
	{
		this.notificationDot.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void setCloseAlpha(float alpha)
	{
		// The value is passed as Lottie progress, so 0 shows the animation's first frame and 1 its
		// last; it should be in the range 0 to 1.
		this.menuButton.setProgress(alpha);
	}

	public final void setOnMenuClickListener(View.OnClickListener listener)
	{
		// The listener goes on the menu button only, not on the whole bar.
		this.menuButton.setOnClickListener(listener);
	}
}
