/*
 * Single-choice list screen. The caller passes the item strings, an optional title and a starting
 * index. A tap moves the check to that row. On Back the chosen index is returned with RESULT_OK
 * only when it differs from the starting index; otherwise no result is set.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.TintImageView;

public final class ListSelectActivity extends BaseActivity {
    /**
     * Intent keys: the title, the String array of items, the starting index, and the chosen index
     * in the result.
     */
    public static final String EXTRA_TITLE = "extraTitle";
    public static final String EXTRA_ITEMS = "extraItems";
    public static final String EXTRA_DEF_INDEX = "extraDefIndex";
    public static final String EXTRA_SELECTED_INDEX = "extraSelectedIndex";

    private String[] items;
    /**
     * The starting index, kept so onBackPressed can tell whether the choice changed.
     */
    private int originalIndex;
    private int selectedIndex;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        createWithLayout(savedInstanceState,R.layout.activity_list_select);

        final TextView titleLabel = this.findViewById(R.id.lblTitle);
        final RecyclerView list = this.findViewById(R.id.list);

        // Without the items there is nothing to show, so a missing EXTRA_ITEMS throws before any
        // view is set up.
        if (!this.getIntent().hasExtra(EXTRA_ITEMS))
            throw new RuntimeException(EXTRA_ITEMS + " must be specified");

        if (this.getIntent().hasExtra(EXTRA_TITLE))
            titleLabel.setText(this.getIntent().getStringExtra(EXTRA_TITLE));

        this.items = this.getIntent().getStringArrayExtra(EXTRA_ITEMS);
        // Both indices start at EXTRA_DEF_INDEX. The default -1 leaves no row checked, so any tap
        // then counts as a change.
        this.selectedIndex = this.originalIndex = this.getIntent().getIntExtra(EXTRA_DEF_INDEX, -1);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ListAdapter());
    }

    @Override
    public void onBackPressed() {
        // Starting at 2, tapping 4 and then 2 again returns nothing. The result must be set before
        // super.onBackPressed, which finishes the screen.
        if (this.originalIndex != this.selectedIndex) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_INDEX, this.selectedIndex);
            this.setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView label;
        public final TintImageView checkImage;
        public final View divider;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.lbl);
            this.checkImage = itemView.findViewById(R.id.imgCheck);
            this.divider = itemView.findViewById(R.id.div);
        }
    }

    /**
     * Reads items and selectedIndex straight from the enclosing activity, so it has no state of
     * its own.
     */
    private final class ListAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checked, parent, false);
            return new ListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {
            final String item = items[position];

            holder.label.setText(item);
            holder.checkImage.setImageResource(position == ListSelectActivity.this.selectedIndex ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);

            // The last row gets a different divider color from the rest.
            int color = ContextCompat.getColor(ListSelectActivity.this, position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
            holder.divider.setBackgroundColor(color);

            // The lambda captures the position bound this time. notifyDataSetChanged rebinds every
            // row, so the captured positions and check boxes stay current.
            holder.itemView.setOnClickListener(v -> {
                ListSelectActivity.this.selectedIndex = position;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }
}
