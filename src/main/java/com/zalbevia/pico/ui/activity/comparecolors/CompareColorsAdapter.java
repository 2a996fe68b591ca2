/*
 * Binds a list of compared paint pairs to cards that show a formatted date, the two colors, a
 * match percentage and a divider, and turns card taps into either item clicks or selection
 * toggles. One selectionMode flag, changed through setSelectionMode, decides which happens. In
 * selection mode a tap flips the pair's flagged field, redraws that row's checkbox and calls
 * onSelectionChanged; otherwise it calls onItemClick. getSelectedCount counts the flagged pairs
 * for the caller.
 */
package com.zalbevia.pico.ui.activity.comparecolors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.ui.view.MatchPercentCard;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.DateFormatter;
import com.zalbevia.pico.util.ThemeColors;

import java.util.List;

/**
 * Adapter listing compared color pairs
 */
public final class CompareColorsAdapter extends RecyclerView.Adapter<CompareColorsAdapter.ColorViewHolder> {

    /**
     * Callbacks fired from card taps: onItemClick outside selection mode, and onSelectionChanged
     * after a flag was toggled inside it.
     */
    public interface CompareActionListener {
        void onItemClick(PaintPair item);
        void onSelectionChanged();
    }

    /**
     * Looks up the row's child views once, when the row is inflated, and onBindViewHolder reuses
     * them for whichever pair the row shows next.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public final CardView card;
        public final TextView dateLabel;
        public final View color1View;
        public final View color2View;
        public final MatchPercentCard matchCard;
        public final View divider;
        public final TintImageView selectIcon;

        public ColorViewHolder(final View root) {
            super(root);

            card = root.findViewById(R.id.card);
            dateLabel = root.findViewById(R.id.lblDate);
            color1View = root.findViewById(R.id.color1);
            color2View = root.findViewById(R.id.color2);
            matchCard = root.findViewById(R.id.cardMatch);
            divider = root.findViewById(R.id.div);
            selectIcon = root.findViewById(R.id.imgSelect);
        }
    }

    // Data
    private List<PaintPair> items;
    /**
     * Starts false; while it is true, taps toggle flags and every row shows its checkbox.
     */
    private boolean selectionMode = false;
    private CompareActionListener listener;

    private void bindClickListener(final ColorViewHolder holder, final PaintPair pair) {
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives on the PaintPair itself, so it survives row recycling and
                // getSelectedCount reads it back; only this row is redrawn, with no adapter
                // notify.
                if (selectionMode) {
                    pair.flagged = !pair.flagged;
                    bindCheckState(holder, pair);

                    if (listener != null)
                        listener.onSelectionChanged();

                } else if (listener != null) {
                    listener.onItemClick(pair);
                }
            }
        });
    }

    private void bindCheckState(final ColorViewHolder holder, final PaintPair pair) {
        holder.selectIcon.setImageResource(pair.flagged ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        // The checkbox tint comes from ThemeColors for pair.second, the same color that fills
        // color2View.
        holder.selectIcon.setTintColor(ThemeColors.getSwatchText1Color(holder.selectIcon.getContext(), pair.second));
        // The checkbox uses GONE outside selection mode, so it takes no room in the row.
        holder.selectIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes an item from the dataset.
     *
     * @param position index of item to remove
     */
    public void removeItem(int position) {
        // position must be a valid index into the current list, and the list object passed to
        // setItems is the one changed here.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, int position) {
        final PaintPair pair = items.get(position);

        holder.dateLabel.setText(DateFormatter.formatWithPattern(
                pair.timestamp,
                holder.dateLabel.getContext().getString(R.string.date_color_data)));
        holder.color1View.setBackgroundColor(pair.first.sRgb());
        holder.color2View.setBackgroundColor(pair.second.sRgb());
        holder.matchCard.setMatchPercent(pair, false);
        // The last row gets divider_1_dark and every other row gets divider_2_dark; with 3 items,
        // position 2 takes the first and positions 0 and 1 take the second.
        holder.divider.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                        holder.divider.getContext(),
                        position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark));

        // click action
        bindClickListener(holder, pair);
        // The check state is redrawn on every bind, which is how the full refresh in
        // setSelectionMode shows or hides every checkbox.
        bindCheckState(holder, pair);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compare, parent, false);
        return new ColorViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setItems has been called, so the list shows as empty.
        return items != null ? items.size() : 0;
    }

    public List<PaintPair> getItems() {
        return items;
    }

    public int getSelectedCount() {
        int count = 0;

        // Walks the whole list, not just the visible rows, and needs setItems to have been called
        // with a list.
        for (PaintPair pair : items) {
            if (pair.flagged)
                count++;
        }

        return count;
    }

    public void setListener(CompareActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets items for display
     *
     * @param items new items
     */
    public void setItems(List<PaintPair> items) {
        // The list is kept by reference, and every row is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        // Setting the same mode again returns early and skips a full rebind.
        if (this.selectionMode == selectionMode)
            return;

        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
