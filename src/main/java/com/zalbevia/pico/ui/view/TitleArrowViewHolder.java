/*
 * Holds the title, arrow and divider views of a list row, looked up once by id when the holder is
 * created, so binding code can reach them directly.
 */
package com.zalbevia.pico.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;

public class TitleArrowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final ArrowView arrowView;
   public final View dividerView;

   public TitleArrowViewHolder(View itemView) {
      super(itemView);
      this.titleView = itemView.findViewById(R.id.lblTitle);
      this.arrowView = itemView.findViewById(R.id.arrow);
      this.dividerView = itemView.findViewById(R.id.div);
   }
}
