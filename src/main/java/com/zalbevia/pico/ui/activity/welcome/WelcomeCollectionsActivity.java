/*
 * Shows the folders of a loaded folder index, grouped by region into collapsible sections of
 * checkboxes, and saves the checked folders as the match collections when the user leaves.
 * onCreate loads the index and the saved selection, and each folder's expanded flag becomes its
 * checked state. It then adds one CollectionAdapter section for each region that has folders,
 * except Subscriptions. Every section reads its folders from the shared collectionStore, and an
 * item click flips the folder's flag and sets selectionChanged. onBackPressed gathers every
 * flagged folder, saves them only if something was toggled, and returns stage 7 to the caller.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.settings.ListSelectActivity;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.TitleArrowViewHolder;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.TextFormat;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows user to select which collections should be used to match picked colors
 */
public final class WelcomeCollectionsActivity extends BaseActivity {

    // region Properties

    private FolderIndex collectionStore;
    /**
     * Shared by every section, so a header or item click can rebind the whole list after changing
     * state.
     */
    private SectionedRecyclerViewAdapter collectionAdapter;
    /**
     * Set by any item toggle; without it a back press would rewrite the saved selection even when
     * nothing changed.
     */
    private boolean selectionChanged = false;

    // endregion

    // region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_collections);

        // set text
        TextView lblText = findViewById(R.id.lblText);
        lblText.setText(TextFormat.parseColorTags(getString(R.string.select_matching_collections_text)));

        // initialize list
        RecyclerView recycler = findViewById(R.id.list);

        // Any failure here, such as an IOException while loading the folder index, is logged and
        // closes the screen instead of showing a partial list.
        try {
            loadCollectionSelection();
            collectionAdapter = new SectionedRecyclerViewAdapter();
            // Regions are walked in enum order. The first section added that is not User starts
            // open, and every later one starts closed. For example, if User has folders and comes
            // before another region that also has folders, User is added closed and the next
            // region opens.
            boolean first = true;         // only first section is initially expanded

            // add an adapter for each collection type
            for (SwatchCollection.Region type : SwatchCollection.Region.values()) {
                // Subscriptions never gets a section, and a region with no folders is skipped so
                // no empty header appears.
                if (type == SwatchCollection.Region.Subscriptions
                        || collectionStore.getFoldersByRegion(type).isEmpty()) {
                    continue;
                }
                boolean expanded = first && (type != SwatchCollection.Region.User);
                collectionAdapter.addSection(new CollectionAdapter(type, expanded));
                if (expanded) {
                    first = false;
                }
            }
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.setAdapter(collectionAdapter);
        } catch (Exception e) {
            Log.w("Pico-" + WelcomeCollectionsActivity.class.getSimpleName(), e.getMessage());
            finish();
        }
    }

    // endregion

    // region State

    @Override
    public void onBackPressed() {

        // save collection selection
        if (selectionChanged) {
            // Saves the flagged folders from all regions, including those in sections that were
            // never expanded.
            AppSettings.saveMatchCollections(this, getSelectedCollections());
        }

        // return done result to main activity
        Intent data = new Intent();
        // Stage 7 is returned on every back press, whether or not any folder is checked.
        data.putExtra("resultDoneStage", 7);
        setResult(Activity.RESULT_OK, data);

        super.onBackPressed();
    }

    // endregion

    // region Database

    /**
     * Load previously checked collection folders
     */
    private void loadCollectionSelection() throws IOException {
        // Must run before any section is built, since the sections and getSelectedCollections read
        // collectionStore.
        collectionStore = PaletteRepository.loadFolderIndex(this);
        List<SwatchCollection> selectedFolders = AppSettings.getMatchCollections(this);
        for (SwatchCollection folder : collectionStore.getFolders()) {
            // A folder counts as checked when the saved list contains an equal SwatchCollection;
            // the expanded flag holds that checked state for the rest of the screen.
            folder.expanded = selectedFolders.contains(folder);
        }
    }

    /**
     * Get list of checked swatch folders
     * @return List of checked swatch folders
     */
    private List<SwatchCollection> getSelectedCollections() {
        // Walks every folder in the index rather than going region by region, so the result keeps
        // the index's order.
        List<SwatchCollection> selectedFolders = new ArrayList<>();
        for (SwatchCollection folder : collectionStore.getFolders()) {
            if (folder.expanded) {
                selectedFolders.add(folder);
            }
        }
        return selectedFolders;
    }

    // endregion

    // region Adapters

    /**
     * An adapter for displaying the collections under a specific region
     */
    private final class CollectionAdapter extends Section {

        /**
         * Fixed region whose folders this section lists; on every bind, items are looked up by
         * position in that region's folder list.
         */
        private final SwatchCollection.Region collectionType;
        /**
         * Open state of this section alone, separate from the folders' own flags.
         */
        private boolean expanded;

        public CollectionAdapter(SwatchCollection.Region collectionType,
                                 boolean defaultExpanded) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.item_checked)
                    .headerResourceId(R.layout.item_line)
                    .build());
            this.collectionType = collectionType;
            expanded = defaultExpanded;
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed section reports zero items, so only its header row is drawn.
            return expanded
                    ? collectionStore.getFoldersByRegion(collectionType).size()
                    : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View parent) {
            return new ListSelectActivity.ListItemViewHolder(parent);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View parent) {
            return new TitleArrowViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(final RecyclerView.ViewHolder headerViewHolder) {
            final TitleArrowViewHolder holder = (TitleArrowViewHolder)headerViewHolder;
            holder.titleView.setText(
                    EnumLabels.getCollectionRegionLabel(holder.itemView.getContext(),
                            collectionType));
            holder.arrowView.setDirection(
                    expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, false);
            int color = ContextCompat.getColor(WelcomeCollectionsActivity.this, R.color.divider_1_dark);
            holder.dividerView.setBackgroundColor(color);

            // expand/collapse section on click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only this section, then redraws the whole adapter, which re-reads
                    // getContentItemsTotal to show or hide the items.
                    expanded = !expanded;
                    holder.arrowView.setDirection(expanded
                            ? ArrowView.ArrowDirection.Up
                            : ArrowView.ArrowDirection.Down, false);
                    collectionAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder dataViewHolder, int position) {
            final ListSelectActivity.ListItemViewHolder holder = (ListSelectActivity.ListItemViewHolder)dataViewHolder;
            // position counts from zero within this section, so it indexes straight into the
            // region's folder list.
            final SwatchCollection folder = collectionStore.getFoldersByRegion(collectionType).get(position);
            String fullName = folder.getFullName();
            // Falls back to the default folder label when there is no full name or when the folder
            // name is empty.
            if (fullName == null || folder.name.isEmpty()) {
                fullName = dataViewHolder.itemView.getContext().getString(R.string.default_folder_name);
            }
            holder.label.setText(fullName);
            holder.checkImage.setImageResource(folder.expanded
                    ? R.drawable.ic_check_box_checked
                    : R.drawable.ic_check_box_unchecked);
            // The last item in the section gets the same divider colour as the header. With four
            // folders, position 3 gets divider_1_dark and positions 0 to 2 get divider_2_dark.
            int color = ContextCompat.getColor(WelcomeCollectionsActivity.this, position == getContentItemsTotal() - 1
                    ? R.color.divider_1_dark
                    : R.color.divider_2_dark);
            holder.divider.setBackgroundColor(color);

            // toggle check and save item on next back press
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the checked state held in the folder itself and marks the selection
                    // for saving on back press. It then rebinds so the checkbox icon updates.
                    folder.expanded = !folder.expanded;
                    selectionChanged = true;
                    collectionAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    // endregion

}
