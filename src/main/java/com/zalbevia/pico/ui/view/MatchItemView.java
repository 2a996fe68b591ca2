/*
 * Shows one paint match row: bind works out how close the match is to the referring swatch, sets
 * the title to a matching label and shows both swatches. It then colours the title, arrow and
 * divider from the referring swatch's theme colours.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.util.ThemeColors;

public final class MatchItemView extends FrameLayout {
   private final TextView titleView;
   private final ColorDetailsView colorDetailsView;
   private final ArrowView arrowView;
   private final View dividerView;
   private OfficialSwatch match;

   public MatchItemView(Context context) {
      this(context, null);
   }

   public MatchItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Attaching to this frame makes the looked-up children part of this view.
      LayoutInflater.from(this.getContext()).inflate(R.layout.item_match, this, true);
      this.titleView = this.findViewById(R.id.lblTitle);
      this.colorDetailsView = this.findViewById(R.id.colorDetails);
      this.arrowView = this.findViewById(R.id.arrow);
      this.dividerView = this.findViewById(R.id.div);
   }

   /**
    * Quality 1, 2 and 3 give fair, good and great labels; any other value, such as 0, gives the
    * plain match label.
    */
   private void setMatchLabel(int matchQuality) {
      int labelRes;
      switch(matchQuality) {
      case 1:
         labelRes = R.string.fair_match;
         break;
      case 2:
         labelRes = R.string.good_match;
         break;
      case 3:
         labelRes = R.string.great_match;
         break;
      default:
         labelRes = R.string.match;
      }

      this.titleView.setText(labelRes);
   }

   public final void bind(OfficialSwatch match, Swatch referringSwatch) {
      this.match = match;
      PaintPair paintPair = new PaintPair(match, referringSwatch);
      // Quality comes from a pair of the match and the referring swatch, in that order.
      int matchQuality = paintPair.quality();
      this.setMatchLabel(matchQuality);
      this.colorDetailsView.showSwatch(match, referringSwatch);
      // One divider colour is shared by the arrow tint and the divider line.
      int divColor = ThemeColors.getDivider2Color(this.getContext(), referringSwatch);
      this.titleView.setTextColor(ThemeColors.getAccentColor(this.getContext(), referringSwatch));
      this.arrowView.setTintColor(divColor);
      this.dividerView.setBackgroundColor(divColor);
   }

   public final void setDividerVisible(boolean dividerVisible) {
      // A hidden divider is GONE, so it takes up no space.
      this.dividerView.setVisibility(dividerVisible ? VISIBLE : GONE);
   }

   /**
    * Circle clicks are handled by the details view; this only passes the listener on.
    */
   public final void setOnCircleListener(ColorDetailsView.ClickListener circleListener) {
      this.colorDetailsView.setOnCircleClickListener(circleListener);
   }
}
