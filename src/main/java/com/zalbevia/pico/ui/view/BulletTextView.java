/*
 * Layout holding a bullet and a text line, inflated through view binding into this view. The text
 * view is exposed so callers can set its content.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalbevia.pico.databinding.BulletTextviewBinding;

public final class BulletTextView extends ConstraintLayout {
    private final BulletTextviewBinding binding;

    public BulletTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The binding is attached to this layout, so its views become children of this view.
        BulletTextviewBinding newBinding = BulletTextviewBinding.inflate(inflater, this, true);
        binding = newBinding;
    }

    public final TextView getBulletText() {
        return binding.tvBulletText;
    }
}
