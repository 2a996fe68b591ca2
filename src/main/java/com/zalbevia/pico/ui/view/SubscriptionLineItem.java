/*
 * Adds a coloured tag view to a line item's tag frame; the tag starts hidden and green, and its
 * fill can be changed from a colour resource.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;

public class SubscriptionLineItem extends LineItem {

    public TextView tagText;
    public TagView tagView;



    public SubscriptionLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);


        FrameLayout tagLayout = findViewById(R.id.lytTag);


        tagView = new TagView(getContext());
        // Hidden until a caller sets it visible.
        tagView.setVisibility(View.GONE);

        tagText = tagView.findViewById(R.id.tv_tagText);

        setTagViewColor(R.color.palette_pro_green);

        tagLayout.addView(tagView);
    }

    /**
     * Takes a colour resource id, which is resolved before filling.
     */
    public void setTagViewColor(int colorRes){
        tagView.setFill(getResources().getColor(colorRes));
    }

}
