/*
 * Chevron image whose tint comes from the first styled attribute, or a default divider colour when
 * that attribute is absent. setDirection turns it to point right, down or up, with or without
 * animation.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public final class ArrowView extends TintImageView {
    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_chevron_right);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.ATTR_SET_ARROW);
        if (arr.hasValue(0)) {
            setTintColor(arr.getColor(0, 0));
        } else {
            setTintResource(R.color.divider_2_dark);
        }
        arr.recycle();
    }

    /**
     * Angles are absolute: right is 0, down is 90 (clockwise) and up is -90. Any other value, such
     * as Left, throws. When animated, any running animation is cleared first, then the view
     * animates to the target angle.
     */
    public final void setDirection(ArrowDirection direction, boolean animate) {
        int angle;
        switch (direction) {
            case Right: angle = 0; break;
            case Down: angle = 90; break;
            case Up: angle = -90; break;
            default: throw new RuntimeException("Invalid arrow direction: " + direction.name());
        }

        //change angle
        if (animate) {
            clearAnimation();
            animate().rotation(angle);
        } else {
            setRotation(angle);
        }
    }

    public enum ArrowDirection {Up, Down, Right}
}
