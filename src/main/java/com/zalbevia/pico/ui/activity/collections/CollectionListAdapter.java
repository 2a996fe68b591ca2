/*
 * Shows a FolderIndex of swatch collections as collapsible sections, one per region, each with a
 * tappable header and a row per collection. setSource or setFilter rebuilds the filtered index by
 * case-insensitive substring matching on name or subtitle. That index then drives rebuildSections
 * and every row lookup. Per-region expansion flags are shared by the header click handlers and the
 * section item counts. In selection mode a row click toggles a user collection's `expanded` flag,
 * which serves as its selection mark; otherwise the click goes to the listener. setSource must run
 * before anything that reads source or filtered, since both are null until then.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadPaintsTask;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.CollectionSummaryView;
import com.zalbevia.pico.ui.view.TitleArrowViewHolder;
import com.zalbevia.pico.util.EnumLabels;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of swatch collections, one section per Region value that has at least one entry
 * in the filtered index. Sections and their rows are built from the filtered index, never from the
 * source.
 */
public final class CollectionListAdapter extends SectionedRecyclerViewAdapter
{
    /**
     * Row clicks reach these callbacks. In selection mode a toggled user collection reports
     * onSelectionChanged; outside it any row reports onCollectionSelected.
     */
    public interface CollectionListener
    {
        void onCollectionSelected(SwatchCollection collection);
        void onSelectionChanged();
    }

    /**
     * One flag per Region value, indexed by ordinal, so it must stay as long as Region.values();
     * all sections start collapsed.
     */
    private final List<Boolean> sectionExpanded = new ArrayList<>();
    /**
     * Full index given by the caller; edits through addCollection and removeCollection change it
     * too.
     */
    private FolderIndex source;
    /**
     * Rebuilt as a new FolderIndex by rebuildFiltered from source. Row positions in
     * removeCollection index into this, not into source.
     */
    private FolderIndex filtered;
    private boolean selectionMode = false;
    private CollectionListener listener;
    /**
     * Null and empty both mean no filtering, in matchesFilter and isFiltering alike.
     */
    private String filter = null;

    public CollectionListAdapter()
    {
        for (int i = 0; i < SwatchCollection.Region.values().length; i++)
            sectionExpanded.add(false);
    }

    /**
     * Collects filtered collections whose `expanded` flag is set, the flag that item clicks toggle
     * in selection mode. Selected collections hidden by the current filter are not returned.
     */
    public List<SwatchCollection> getSelectedCollections()
    {
        List<SwatchCollection> items = new ArrayList<>();
        for (SwatchCollection item :  filtered.getFolders())
            if (item.expanded)
                items.add(item);
        return items;
    }

    public void setListener(CollectionListener listener)
    {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode)
    {
        // Skips the full rebind when the mode does not change.
        if(this.selectionMode == selectionMode) return;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void addCollection(SwatchCollection collection)
    {
        // The collection goes to the front of source, and of filtered only if it passes the
        // current filter. The User region's section is then forced open before sections are
        // rebuilt.
        source.addFirst(collection);
        if(matchesFilter(collection)) filtered.addFirst(collection);
        sectionExpanded.set(SwatchCollection.Region.User.ordinal(),true);
        rebuildSections();
    }

    public void removeCollection(int index)
    {
        // The index is a position in the filtered folder list. The item is removed from source by
        // value because its position there differs once a filter hides entries.
        SwatchCollection item = filtered.getFolders().get(index);
        source.remove(item);
        filtered.removeAt(index);
        rebuildSections();
    }

    public FolderIndex getFilteredSource()
    {
        return filtered;
    }

    public FolderIndex getSource()
    {
        return source;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
        rebuildFiltered();
    }

    public boolean isFiltering()
    {
        return filter != null && !filter.isEmpty();
    }

    public void setSource(FolderIndex source)
    {
        this.source = source;
        rebuildFiltered();
    }

    /**
     * Starts from an empty index each time, so collections that stop matching drop out and order
     * follows source.
     */
    private void rebuildFiltered()
    {
        filtered = new FolderIndex();
        for(SwatchCollection collection : source.getFolders())
            if(matchesFilter(collection)) filtered.add(collection);
        rebuildSections();
    }

    /**
     * && binds tighter than ||, so each brand is checked against its own access level. A Pantone
     * collection with basic access, or an NCS collection with full access, gets "subscribed"; an
     * NCS collection with only basic access gets "subscription".
     */
    private int subscriptionLabel(Context context, SwatchCollection item)
    {
        if(item.isPantone() && PaletteApi.getInstance(context).hasBasicAccess() ||
           item.isNcs() && PaletteApi.getInstance(context).hasFullAccess())
            return R.string.subscribed;
        else
            return R.string.subscription;
    }

    /**
     * Both sides are lowercased before the substring test. For example, filter "Red" matches name
     * "Deep red", and a null name can still match through its subtitle.
     */
    private boolean matchesFilter(SwatchCollection collection)
    {
        if(filter == null || filter.length() == 0)
            return true;

        return (collection.name != null && collection.name.toLowerCase().contains(filter.toLowerCase())) ||
               (collection.subtitle != null && collection.subtitle.toLowerCase().contains(filter.toLowerCase()));
    }

    private void rebuildSections()
    {
        // Sections are cleared and added again in Region order, leaving out regions with no
        // filtered entries, so a section always has rows to show when it is expanded.
        removeAllSections();
        for(SwatchCollection.Region region : SwatchCollection.Region.values())
            if(!filtered.getFoldersByRegion(region).isEmpty())
                addSection(region.name(), new CollectionSectionAdapter(region));
        notifyDataSetChanged();
    }

    /**
     * Builds one section for a single region. Item positions it receives are relative to that
     * region's list in the filtered index.
     */
    private final class CollectionSectionAdapter extends Section
    {
        private final SwatchCollection.Region region;

        public CollectionSectionAdapter(SwatchCollection.Region region)
        {
            super(SectionParameters.builder().itemResourceId(R.layout.item_collection).headerResourceId(R.layout.item_line).build());
            this.region = region;
        }

        @Override
        public int getContentItemsTotal()
        {
            // A collapsed section reports zero rows, so only its header is drawn.
            return sectionExpanded.get(region.ordinal()) ? filtered.getFoldersByRegion(region).size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view)
        {
            return new TitleArrowViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
        {
            TitleArrowViewHolder viewHolder = (TitleArrowViewHolder) holder;
            viewHolder.titleView.setText(EnumLabels.getCollectionRegionLabel(viewHolder.itemView.getContext(), region));

            // Up arrow marks an open section, down a closed one; setDirection gets false on every
            // bind.
            ArrowView.ArrowDirection direction = sectionExpanded.get(region.ordinal()) ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down;
            viewHolder.arrowView.setDirection(direction, false);
            int color = ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.divider_1_dark);
            viewHolder.dividerView.setBackgroundColor(color);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Flips the flag for this region and rebinds everything, since the section's
                    // row count changes between zero and its size.
                    boolean expanded = sectionExpanded.get(region.ordinal());
                    sectionExpanded.set(region.ordinal(),!expanded);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view)
        {
            return new CollectionViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            final CollectionViewHolder viewHolder = (CollectionViewHolder) holder;
            // Position is within this section, so it indexes the region's list directly.
            final SwatchCollection collection = filtered.getFoldersByRegion(region).get(position);

            if(collection.name != null && !collection.name.isEmpty())
                viewHolder.brandLabel.setText(collection.name);
            else
                viewHolder.brandLabel.setText(holder.itemView.getContext().getString(R.string.default_folder_name));

            String subtitle;
            // User-owned collections always show the fixed user_collection text instead of their
            // own subtitle; the label hides when the result is null or empty.
            if(collection.owner == SwatchCollection.Owner.User)
                subtitle = holder.itemView.getContext().getString(R.string.user_collection);
            else
                subtitle = collection.subtitle;
            viewHolder.collectionLabel.setText(subtitle);
            viewHolder.collectionLabel.setVisibility(subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE);

            viewHolder.summaryView.setFolder(collection);
            // The summary view is only shown for Official collections, though it is given every
            // collection.
            viewHolder.summaryView.setVisibility(collection.owner == SwatchCollection.Owner.Official ? View.VISIBLE : View.GONE);
            bindItemClick(viewHolder, collection);

            // The pill shows only for Pantone or NCS collections; its text comes from
            // subscriptionLabel.
            viewHolder.subscriptionPill.setVisibility(collection.isPantone() || collection.isNcs() ? View.VISIBLE : View.GONE);
            viewHolder.pillLabel.setText(subscriptionLabel(viewHolder.itemView.getContext(), collection));

            // The last row of a section gets the same divider colour as headers, the rest a
            // lighter one. With 3 rows, position 2 uses divider_1_dark and positions 0 and 1 use
            // divider_2_dark.
            int color = ContextCompat.getColor(viewHolder.itemView.getContext(), position == getContentItemsTotal() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
            viewHolder.divider.setBackgroundColor(color);

            bindSelection(viewHolder, collection);
            bindColorCount(viewHolder, collection);
        }

        private void bindItemClick(final CollectionViewHolder viewHolder, final SwatchCollection collection)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode)
                    {
                        // Official collections cannot be selected, so the click is dropped without
                        // notifying the listener.
                        if(collection.owner == SwatchCollection.Owner.Official) return;
                        // Only this row is rebound, not the whole list.
                        collection.expanded = !collection.expanded;
                        bindSelection(viewHolder, collection);
                        if(listener != null) listener.onSelectionChanged();
                    }
                    else
                    {
                        if(listener != null) listener.onCollectionSelected(collection);
                    }
                }
            });
        }

        // The tag lets a result for a recycled view holder be ignored.

        private void bindColorCount(final CollectionViewHolder viewHolder, final SwatchCollection collection)
        {
            viewHolder.itemView.setTag(collection);
            // Clears any count left from the previous collection of a recycled row until the new
            // task reports.
            viewHolder.colorsLabel.setText(null);

            // A new load starts on every bind, including rebinds after notifyDataSetChanged.
            BackgroundTask task = LoadPaintsTask.create(viewHolder.itemView.getContext(), collection);
            task.setResultListener(new BackgroundTask.ResultListener<SwatchList>()
            {
                @Override
                public void onResult(SwatchList swatches, int status)
                {
                    // A nonzero status leaves the label empty.
                    if(status != 0) return;
                    if(viewHolder.itemView.getTag() != collection) return;
                    viewHolder.colorsLabel.setText(viewHolder.colorsLabel.getContext().getString(R.string.x_colors, swatches.swatches.size()));
                }
            });
            task.start();
        }

        private void bindSelection(CollectionViewHolder viewHolder, SwatchCollection collection)
        {
            viewHolder.selectImage.setImageResource(collection.expanded ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
            // The checkbox appears only in selection mode and only for User collections, matching
            // the click rule that blocks Official ones.
            viewHolder.selectImage.setVisibility(selectionMode && collection.owner == SwatchCollection.Owner.User ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    public static final class CollectionViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView colorsLabel;
        public final TextView brandLabel;
        public final TextView collectionLabel;
        public final CollectionSummaryView summaryView;
        public final View divider;
        public final ImageView selectImage;
        public final View subscriptionPill;
        public final TextView pillLabel;

        public CollectionViewHolder(View itemView)
        {
            super(itemView);
            colorsLabel = itemView.findViewById(R.id.lblColors);
            brandLabel = itemView.findViewById(R.id.lblBrand);
            collectionLabel = itemView.findViewById(R.id.lblCollection);
            summaryView = itemView.findViewById(R.id.imgSummary);
            divider = itemView.findViewById(R.id.div);
            selectImage = itemView.findViewById(R.id.imgSelect);
            subscriptionPill = itemView.findViewById(R.id.subscriptionPill);
            pillLabel = itemView.findViewById(R.id.lblPillView);
        }
    }
}
