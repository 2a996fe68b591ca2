/*
 * A panel inflated from a layout that shows the number of collections on a single line, which is
 * made visible once a count is set.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;

public final class CollectionsDetailsView extends FrameLayout {
    private final TextView countLabel;

    public CollectionsDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_collections_details, this, true);

        countLabel = findViewById(R.id.lblLine1);
    }

    public void setCollectionCount(int collectionCount) {
        // The count is passed as the argument of the x_collections format string.
        countLabel.setText(getContext().getString(R.string.x_collections, collectionCount));
        countLabel.setVisibility(View.VISIBLE);
    }
}
