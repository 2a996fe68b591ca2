/*
 * A clickable label with an underline bar beneath it, whose text, text size, colour and underline
 * visibility can be set from layout attributes; one colour is applied to both text and underline.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public final class UnderlineButton extends FrameLayout {
   private final TextView label;
   private final View underline;

   public UnderlineButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(context).inflate(R.layout.btn_underline, this, true);
      this.label = this.findViewById(R.id.lbl);
      this.underline = this.findViewById(R.id.underline);
      // Only the frame takes clicks, so a tap on the label reaches the button's listener.
      this.label.setClickable(false);
      this.setClickable(true);
      // Indices read below: 0 colour, 1 text, 2 text size, 3 underline visibility; each is applied
      // only when set.
      TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.UnderlineButton);
      if (ta.hasValue(1)) {
         this.setText(ta.getString(1));
      }

      if (ta.hasValue(2)) {
         // The dimension is already in pixels, so it is set in px units.
         this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(2, 0.0F));
      }

      if (ta.hasValue(0)) {
         this.setColor(ta.getColor(0, 0));
      }

      if (ta.hasValue(3)) {
         this.underline.setVisibility(ta.getBoolean(3, true) ? VISIBLE : GONE);
      }

      ta.recycle();
   }

   public final void setColor(int color) {
      this.label.setTextColor(color);
      this.underline.setBackgroundColor(color);
   }

   public final void setText(String text) {
      this.label.setText(text);
   }
}
