/*
 * Builds a round button whose card holds labels for the disconnected, ready and slider-closed
 * states, plus a scanning layout with a Lottie animation; alpha decides which one shows. setState
 * either cross-fades or sets the alphas, makes the card white when disconnected and black
 * otherwise, and plays the animation when scanning. Card visibility and clicks are passed on to
 * the card.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;

public final class PicoButton extends FrameLayout
{
	public enum ButtonState
	{
		Disconnected,
		Ready,
		SliderClosed,
		Scanning
	}

	private CircleCard card;

	private TextView disconnectedLabel;
	private TextView readyLabel;
	private TextView sliderClosedLabel;

	private LottieAnimationView scanningAnimation;

	private View scanningLayout;

	/**
	 * Null until the first setState; that null marks the first call.
	 */
	private ButtonState state;

	public PicoButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.state = null;
		
		LayoutInflater.from(context).inflate(R.layout.btn_pico, this, true);
		
		this.card = this.findViewById(R.id.card);
		
		this.disconnectedLabel = this.findViewById(R.id.lblDisconnected);
		this.readyLabel = this.findViewById(R.id.lblReady);
		this.sliderClosedLabel = this.findViewById(R.id.lblSliderClosed);

		this.scanningLayout = this.findViewById(R.id.layScanning);
		this.scanningAnimation = this.findViewById(R.id.aniScanning);
	}

	public final boolean isCardActive() {
		return this.card.getVisibleState();
	}

	public final void setState(ButtonState state, boolean animate)
	{
		boolean firstTime = this.state == null;

		// The first call never animates, so the initial state appears at once instead of fading in
		// from the layout's alphas.
		animate = animate && ! firstTime;

		// Passing the same state again returns early, so the fades are not redone and the
		// animation is not replayed.
		if (state == this.state) {
			return;
		}

		this.state = state;

		if (animate) {
			// Exactly one of the four views ends at alpha 1, matching the new state; the other
			// three fade to 0.
			this.disconnectedLabel.animate().alpha(this.state == ButtonState.Disconnected ? 1f : 0f);
			this.sliderClosedLabel.animate().alpha(this.state == ButtonState.SliderClosed ? 1f : 0f);
			this.readyLabel.animate().alpha(this.state == ButtonState.Ready ? 1f : 0f);
			this.scanningLayout.animate().alpha(this.state == ButtonState.Scanning ? 1f : 0f);
		} else {
			this.disconnectedLabel.setAlpha(state == ButtonState.Disconnected ? 1f : 0f);
			this.sliderClosedLabel.setAlpha(this.state == ButtonState.SliderClosed ? 1f : 0f);
			this.readyLabel.setAlpha(this.state == ButtonState.Ready ? 1f : 0f);
			this.scanningLayout.setAlpha(this.state == ButtonState.Scanning ? 1f : 0f);
		}

		int colorId = this.state == ButtonState.Disconnected ? android.R.color.white : android.R.color.black;

		this.card.setCardBackgroundColor(ContextCompat.getColor(this.getContext(), colorId));

		if (this.state == ButtonState.Scanning)
			this.scanningAnimation.playAnimation();
	}

	public final void setCardActive(boolean active, boolean animate) {
		this.card.setVisibleState(active, animate);
	}

	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		this.card.setOnClickListener(l);
	}
}
