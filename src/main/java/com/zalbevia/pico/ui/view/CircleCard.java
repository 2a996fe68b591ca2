/*
 * A CardView shown as a circle by setting its corner radius to half its shorter side. Like
 * CircleButton, it can hold a centred TintImageView whose padding and tint are stored first and
 * applied when setIcon creates the view. Its visible state can be switched at once or with a 200
 * ms fade and scale, and the final visibility is chosen when that animation ends.
 */
package com.zalbevia.pico.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.zalbevia.pico.StyleableIds;

public final class CircleCard extends CardView {
    private TintImageView iconView;
    private int iconPadding = 0;
    // -1 means no tint is applied
    private int iconTint = Color.WHITE;

    /**
     * The requested state; while an animation runs it can differ from the view's actual
     * visibility.
     */
    private boolean visible = true;

    public CircleCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleCard);
        // Read before the icon so that setIcon applies it; at this point the icon view is null, so
        // the value is only stored.
        if (a.hasValue(1))
            setIconPadding(a.getDimensionPixelSize(1, 0));
        if (a.hasValue(2))
            iconTint = a.getColor(2, Color.TRANSPARENT);
        if (a.hasValue(0))
            setIcon(a.getResourceId(0, 0));
        a.recycle();
    }

    public boolean getVisibleState() {
        return visible;
    }

    public void setVisibleState(boolean visible, boolean animate) {
        this.visible = visible;

        float desiredAlpha = visible ? 1f : 0f;
        if (animate) {
            // Made visible before the grow animation so it can be seen; hiding waits for the
            // animation to end.
            if (visible)
                setVisibility(VISIBLE);

            animate()
                    .alpha(desiredAlpha)
                    .scaleX(desiredAlpha)
                    .scaleY(desiredAlpha)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Reads the field rather than the parameter, so if another call
                            // changed the state during the animation, the latest request decides
                            // the final visibility.
                            setVisibility(CircleCard.this.visible ? VISIBLE : GONE);
                        }
                    });
        }
        else {
            // Stops a running fade, so it cannot end at the old state's alpha and scale.
            animate().cancel();
            setAlpha(desiredAlpha);
            setScaleX(desiredAlpha);
            setScaleY(desiredAlpha);
            setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is set only on API 21 and above; the w > 0 check skips layouts of zero size.
        // A 60x40 card gets a radius of 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (w > 0) {
                float radius = Math.min(w, h) / 2f;
                setRadius(radius);
            }
        }
    }

    public void setIcon(int resId) {
        if (iconView == null) {
            FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);

            iconView = new TintImageView(getContext());
            setIconPadding(iconPadding);
            setIconTint(iconTint);
            addView(iconView, iconLp);
        }
        iconView.setImageResource(resId);
    }

    /**
     * Before setIcon has run, the tint is only stored; setIcon applies it to the new view.
     */
    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
        // A tint of -1 is stored but never applied to the icon.
        if (iconTint != -1 && iconView != null)
            iconView.setTintColor(iconTint);
    }

    private void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        if (iconView != null)
            iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }
}
