/*
 * Shows swatch collections in a RecyclerView, one card per collection, with its name, a subtitle,
 * a summary image for official collections and a colour count that loads in the background.
 * Callers supply the list with setCollections and can push new items to the top with
 * addCollection. setDisabledId marks one user collection to be drawn dimmed and unclickable.
 * Clicks go to the CollectionListener: either as a chosen item, or, when selectionMode is true, as
 * a toggle of the collection's `expanded` flag, which this code uses as the selected state.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadPaintsTask;
import com.zalbevia.pico.ui.view.CollectionSummaryView;

import java.util.List;

/**
 * The adapter keeps no copy of the list, so items added with addCollection change the caller's
 * list directly.
 */
public final class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    public final static class CollectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView colorsLabel;
        public final TextView brandLabel;
        public final TextView typeLabel;
        public final CollectionSummaryView summaryView;
        public final View divider;
        public final ImageView checkBox;

        public CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            colorsLabel = itemView.findViewById(R.id.lblColors);
            brandLabel = itemView.findViewById(R.id.lblBrand);
            typeLabel = itemView.findViewById(R.id.lblCollection);
            summaryView = itemView.findViewById(R.id.imgSummary);
            divider = itemView.findViewById(R.id.div);
            checkBox = itemView.findViewById(R.id.imgSelect);
        }
    }

    public interface CollectionListener {
        void onItemSelected(SwatchCollection collection);
        void onSelectionChanged();
    }

    private List<SwatchCollection> collections;
    private CollectionListener listener;
    /**
     * The default -1 matches no collection until setDisabledId is called; the check in
     * onBindViewHolder also applies it only to user-owned collections.
     */
    private long disabledId = -1L;
    /**
     * Nothing in this class changes it after construction, so the selection branch of the click
     * handler and the visible checkbox depend on this staying false or being set elsewhere.
     */
    private boolean selectionMode = false;

    /* Helper methods */

    private void bindItemClick(CollectionViewHolder holder, SwatchCollection collection) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // Official collections can't be selected; the tap is ignored and the listener
                    // is not called.
                    if (collection.owner == SwatchCollection.Owner.Official) return;
                    collection.expanded = !collection.expanded;
                    updateCheckbox(holder, collection);
                    if (listener != null) listener.onSelectionChanged();
                } else {
                    if (listener != null) listener.onItemSelected(collection);
                }

            }
        });
    }

    private void loadColorCount(CollectionViewHolder holder, SwatchCollection collection) {
        // The tag records which collection this holder is currently bound to, so the async
        // callback below can tell whether its result is still wanted.
        holder.itemView.setTag(collection);
        // Clears the count left from an earlier binding of this recycled holder, so an old number
        // isn't shown while the new count loads.
        holder.colorsLabel.setText(null);

        BackgroundTask<SwatchList> task = LoadPaintsTask.create(holder.itemView.getContext(), collection);
        task.setResultListener(new BackgroundTask.ResultListener<SwatchList>() {
            @Override
            public void onResult(SwatchList swatches, int resultCode) {
                // The identity check drops late results: if the holder was rebound to another
                // collection before the load finished, its tag no longer equals this collection
                // and the label is left alone.
                if (resultCode == 0 && holder.itemView.getTag() == collection) {
                    holder.colorsLabel.setText(holder.colorsLabel.getContext().getString(R.string.x_colors, swatches.swatches.size()));
                }
            }
        });

        task.start();
    }

    private void updateCheckbox(CollectionViewHolder holder, SwatchCollection collection) {
        holder.checkBox.setImageResource(collection.expanded ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        // The checkbox appears only in selection mode and only for user collections, matching the
        // rule in the click handler that official collections can't be toggled.
        holder.checkBox.setVisibility(selectionMode && collection.owner == SwatchCollection.Owner.User ? View.VISIBLE : View.GONE);
    }

    /* Public methods */

    public void setCollections(List<SwatchCollection> collections) {
        this.collections = collections;
        notifyDataSetChanged();
    }

    public void addCollection(SwatchCollection collection) {
        // This needs setCollections to have been called with a list that can grow; inserting at 0
        // is why callers scroll to position 0 afterward.
        collections.add(0, collection);
        notifyItemInserted(0);
    }

    public void setDisabledId(long id) {
        disabledId = id;
        // A full refresh is needed because the old and new disabled items may be anywhere in the
        // list.
        notifyDataSetChanged();
    }

    public void setListener(CollectionListener listener) {
        this.listener = listener;
    }

    /* RecyclerView implementation */

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        SwatchCollection collection = collections.get(position);

        holder.brandLabel.setText(collection.name != null && !collection.name.isEmpty() ? collection.name : holder.itemView.getContext().getString(R.string.default_folder_name));

        String typeText = collection.owner == SwatchCollection.Owner.User ?
                holder.itemView.getContext().getString(R.string.user_collection) :
                collection.subtitle;
        holder.typeLabel.setText(typeText);
        holder.typeLabel.setVisibility(typeText != null && !typeText.isEmpty() ? View.VISIBLE : View.GONE);

        holder.summaryView.setFolder(collection);
        holder.summaryView.setVisibility(collection.owner == SwatchCollection.Owner.Official ? View.VISIBLE : View.GONE);

        // For example, with disabledId 42 only a user collection whose id is 42 is dimmed; an
        // official collection with id 42 stays enabled.
        if(collection.owner == SwatchCollection.Owner.User && collection.id == disabledId) {
            /* Disable */
            holder.itemView.setAlpha(0.3f);
            holder.itemView.setEnabled(false);
            // Holders are reused, so the listener from an earlier binding has to be removed or a
            // disabled row would still react to taps.
            holder.itemView.setOnClickListener(null);

        } else {
            /* Enable */
            holder.itemView.setAlpha(1.0f);
            holder.itemView.setEnabled(true);
            bindItemClick(holder, collection);
        }

        // Only the last row gets divider_1_dark; in a 5-item list that is position 4, and
        // positions 0 to 3 get divider_2_dark.
        int divColor = ContextCompat.getColor(
                holder.divider.getContext(),
                position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);

        holder.divider.setBackgroundColor(divColor);

        updateCheckbox(holder, collection);
        loadColorCount(holder, collection);
    }

    @Override
    public int getItemCount() {
        // Reports 0 before setCollections has been called, so the list stays empty until data
        // arrives.
        return collections != null ? collections.size() : 0;
    }
}
