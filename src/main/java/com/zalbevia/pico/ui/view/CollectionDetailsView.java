/*
 * A details panel inflated from a layout, with a heading, a first line and a second line.
 * setFolder fills the heading and the first line from a collection, and setColorCount fills the
 * second line.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchCollection.Owner;
import com.zalbevia.pico.util.DateFormatter;

public final class CollectionDetailsView extends FrameLayout {
    private final TextView detailsLabel;
    private final TextView line1Label;
    private final TextView line2Label;

    public CollectionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_collection_details, this, true);

        detailsLabel = findViewById(R.id.lblDetails);
        line1Label = findViewById(R.id.lblLine1);
        line2Label = findViewById(R.id.lblLine2);
    }

    public void setColorCount(int count) {
        // A count of exactly 1 picks the singular string; the count is passed as the format
        // argument in both cases.
        line2Label.setText(getContext().getString((count == 1) ? R.string.x_color : R.string.x_colors, count));
        line2Label.setVisibility(View.VISIBLE);
    }

    public void setFolder(SwatchCollection collection) {
        // Saved user collections show their creation date instead of a title
        boolean showDate = (collection.owner == Owner.User) && (collection.id != 0);
        detailsLabel.setText(showDate ? R.string.created : R.string.details);
        line1Label.setText(showDate ? DateFormatter.formatDate(collection.timestamp) : collection.getTitle());
        // Hidden when the title or date is empty, so no blank row takes up space.
        line1Label.setVisibility(line1Label.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
