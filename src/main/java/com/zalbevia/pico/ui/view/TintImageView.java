/*
 * An image view that can be recoloured with one colour, given directly or as a colour resource.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class TintImageView extends AppCompatImageView {

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTintColor(int color) {
        // SRC_IN keeps the image's alpha and replaces its colour with the given one.
        this.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public final void setTintResource(int res) {
        this.setTintColor(ContextCompat.getColor(this.getContext(), res));
    }
}
