/*
 * A PillView that inflates the item_tag layout into itself; both constructors end in the
 * two-argument one, which attaches that layout as its children.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zalbevia.pico.R;

public class TagView extends PillView {
    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.item_tag, this, true);

    }
}
