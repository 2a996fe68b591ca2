/*
 * Lets the user choose which paint collections are used for colour matching. loadCollections reads
 * the folder index and sets each collection's expanded flag from the saved match settings. The
 * list has one collapsible section per region that has folders, and each row is a checkbox bound
 * to that flag. Tapping a row flips the flag and sets changed. On back, a changed selection is
 * saved to AppSettings and RESULT_OK with "resultChanged" is returned, which ColorDataActivity
 * uses to reload its matches.
 */
package com.zalbevia.pico.ui.activity.colordata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.settings.ListSelectActivity;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.TitleArrowViewHolder;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.share.ShareIntents;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MatchCollectionsEditActivity extends BaseActivity
{
    private SectionedRecyclerViewAdapter adapter;
    /**
     * The folder index shared by every section; its collections' expanded flags hold the current
     * selection.
     */
    private FolderIndex collections;
    /**
     * Becomes true on the first toggle and never resets, so checking and then unchecking the same
     * collection still counts as a change.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_match_collections_edit);
        TextView titleLabel = findViewById(R.id.lblTitle);
        RecyclerView recyclerView = findViewById(R.id.list);
        titleLabel.setText(R.string.matching_collections);

        // Any failure while loading, including an IOException from loadCollections, is logged and
        // the screen closes.
        try
        {
            loadCollections();

            adapter = new SectionedRecyclerViewAdapter();
            // Sections follow the order of Region.values(), and a region with no folders gets no
            // section.
            for(SwatchCollection.Region category : SwatchCollection.Region.values())
            {
                if (!collections.getFoldersByRegion(category).isEmpty())
                    adapter.addSection(new CategoryAdapter(category));
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(MatchCollectionsEditActivity.this));
            recyclerView.setAdapter(adapter);
        }
        catch(Exception e)
        {
            Log.w("Pico-" + MatchCollectionsEditActivity.class.getSimpleName(), e.getMessage());
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        if(changed)
        {
            // Nothing is saved or returned unless something was toggled; otherwise the caller gets
            // the default cancelled result.
            AppSettings.saveMatchCollections(this, getSelectedCollections());

            // Set result and the flag for changes, so that other activities in the stack know to reload matches, if needed
            Intent resultIntent = new Intent();
            resultIntent.putExtra("resultChanged", changed);
            setResult(RESULT_OK, resultIntent);
        }

        super.onBackPressed();
    }

    /**
     * One section per region, with a header that expands or collapses the region's checkbox rows.
     */
    private final class CategoryAdapter extends Section
    {
        private final SwatchCollection.Region category;
        /**
         * Each section starts collapsed, so getContentItemsTotal reports 0 rows until its header
         * is tapped.
         */
        private boolean expanded = false;

        public CategoryAdapter(SwatchCollection.Region category)
        {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_checked)
                    .headerResourceId(R.layout.item_line)
                    .build());
            this.category = category;
        }

        @Override
        public int getContentItemsTotal()
        {
            return expanded ? collections.getFoldersByRegion(category).size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view)
        {
            return new TitleArrowViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view)
        {
            return new ListSelectActivity.ListItemViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
        {
            // Update the category header
            final TitleArrowViewHolder viewHolder = (TitleArrowViewHolder) holder;
            viewHolder.titleView.setText(EnumLabels.getCollectionRegionLabel(viewHolder.itemView.getContext(), category));
            viewHolder.arrowView.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, false);

            // Solid divider color for the header
            int dividerColor = ContextCompat.getColor(MatchCollectionsEditActivity.this, R.color.divider_1_dark);
            viewHolder.dividerView.setBackgroundColor(dividerColor);

            // Expand or collapse the category on header click
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // notifyDataSetChanged is needed because this section's row count switches
                    // between 0 and the region's folder count.
                    expanded = !expanded;
                    viewHolder.arrowView.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, false);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            // Update the views for the collection
            final ListSelectActivity.ListItemViewHolder viewHolder = (ListSelectActivity.ListItemViewHolder) holder;
            // position is relative to this section, so it indexes straight into the region's
            // folder list.
            final SwatchCollection collection = collections.getFoldersByRegion(category).get(position);
            String fullName = collection.getFullName();
            // An empty name shows the default folder label even when getFullName returns text.
            String label = (fullName == null || (collection.name.isEmpty())) ? holder.itemView.getContext().getString(R.string.default_folder_name) : fullName;

            // Update the views
            viewHolder.label.setText(label);
            viewHolder.checkImage.setImageResource(collection.expanded ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);

            // Solid divider for the last item, lighter for the rest
            int dividerColor = ContextCompat.getColor(MatchCollectionsEditActivity.this, (position == getContentItemsTotal()-1) ? R.color.divider_1_dark : R.color.divider_2_dark);
            viewHolder.divider.setBackgroundColor(dividerColor);

            // On item select
            viewHolder.itemView.setOnClickListener(view -> toggleSelection(collection, view));
        }

        private void toggleSelection(SwatchCollection collection, View view)
        {
            // Make sure the user account can access the collection before toggling
            // Unchecking is always allowed without prompting
            if((collection.isPantone() && !PaletteApi.getInstance(MatchCollectionsEditActivity.this).hasBasicAccess()) && !collection.expanded)
                return;
            if((collection.isNcs() && !PaletteApi.getInstance(MatchCollectionsEditActivity.this).hasFullAccess()) && !collection.expanded)
            {
                showSubscriptionPrompt(Subscription.ColorSystem.NCS);
                return;
            }

            // The flag change stays in memory until onBackPressed saves the selection.
            collection.expanded = !collection.expanded;
            changed = true;
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCollections() throws IOException
    {
        // Load all paint collections
        collections = PaletteRepository.loadFolderIndex(this);

        // Init collection expanded flag from current settings
        List<SwatchCollection> selected = AppSettings.getMatchCollections(this);
        for(SwatchCollection collection : collections.getFolders())
            collection.expanded = selected.contains(collection);
    }

    private List<SwatchCollection> getSelectedCollections()
    {
        List<SwatchCollection> results = new ArrayList<>();
        // The saved list follows the order of getFolders, not the order in which rows were
        // toggled.
        for(SwatchCollection collection : collections.getFolders()) if(collection.expanded) results.add(collection);
        return results;
    }

    public void onRequestCollectionClick(View view)
    {
        // Opens an email chooser with a fixed recipient and subject for requesting a new
        // collection.
        String chooserTitle = getString(R.string.select_app);
        String recipient = "requests@vendor.example";
        String subject = "New Pico Collection Request";
        ShareIntents.sendPlainEmail(this, chooserTitle, recipient, subject);
    }
}
