/*
 * Shows the details of one swatch. A user swatch shows its capture date; any other swatch shows
 * its subtitle with page and its collection's title and subtitle. Empty lines are hidden, the
 * heading is hidden when all three lines are empty, and the colours are taken from ThemeColors for
 * that swatch.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.SwatchCollection.Owner;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.util.DateFormatter;
import com.zalbevia.pico.util.ThemeColors;

public final class ColorDataDetailsView extends FrameLayout {
    private TextView headingLabel;
    private TextView line1Label;
    private TextView line2Label;
    private TextView line3Label;
    private View divider;

    public ColorDataDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_color_data_details,
                this,
                true);

        headingLabel = findViewById(R.id.lblHeading);
        line1Label = findViewById(R.id.lblLine1);
        line2Label = findViewById(R.id.lblLine2);
        line3Label = findViewById(R.id.lblLine3);
        divider = findViewById(R.id.div);
    }

    public void setSwatch(Swatch swatch) {
        // The owner picks the cast: a User swatch must be a UserSwatch and any other must be an
        // OfficialSwatch, or a ClassCastException is thrown.
        if (swatch.owner() == Owner.User) {
            headingLabel.setText(getContext().getString(R.string.date_captured));
            line1Label.setText(DateFormatter.formatWithPattern(((UserSwatch) swatch).createdAt,
                    getContext().getString(R.string.date_color_data)));
            // Cleared so that lines left from an earlier official swatch do not stay; the empty
            // text then hides both rows below.
            line2Label.setText(null);
            line3Label.setText(null);
        }
        else {
            OfficialSwatch officialSwatch = ((OfficialSwatch) swatch);
            headingLabel.setText(getContext().getString(R.string.details));
            line1Label.setText(officialSwatch.displaySubtitleWithPage(getContext()));
            line2Label.setText(officialSwatch.collectionDisplayTitle());
            line3Label.setText(officialSwatch.collectionDisplaySubtitle());
        }

        // The heading shows if any of the three lines has text and is hidden only when all are
        // empty.
        headingLabel.setVisibility(line1Label.getText().length() > 0
                || line2Label.getText().length() > 0
                || line3Label.getText().length() > 0 ? View.VISIBLE : View.GONE);
        line1Label.setVisibility(line1Label.getText().length() > 0 ? View.VISIBLE : View.GONE);
        line2Label.setVisibility(line2Label.getText().length() > 0 ? View.VISIBLE : View.GONE);
        line3Label.setVisibility(line3Label.getText().length() > 0 ? View.VISIBLE : View.GONE);

        // The line colour depends on the swatch, so the text stays readable against that swatch's
        // background.
        int textColor = ThemeColors.getSwatchText1Color(getContext(), swatch);
        headingLabel.setTextColor(ThemeColors.getAccentColor(getContext(), swatch));
        line1Label.setTextColor(textColor);
        line2Label.setTextColor(textColor);
        line3Label.setTextColor(textColor);

        divider.setBackgroundColor(ThemeColors.getDivider2Color(getContext(), swatch));
    }
}
