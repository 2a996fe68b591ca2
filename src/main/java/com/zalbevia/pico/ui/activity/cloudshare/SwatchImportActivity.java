/*
 * Shows a shared set of colors in a three-column grid where the user can search, filter by color
 * family and select swatches, then sends the selection to CollectionSelectActivity to be added to
 * a user collection. The data comes from the "extraSwatchImportData" extra, and the screen
 * finishes at once without it. Search and filter callbacks first change the adapter's filter, then
 * refresh the color count and the add button. The share, bookmark, compare and delete buttons are
 * hidden, and their callbacks do nothing, as does a plain swatch click.
 */
package com.zalbevia.pico.ui.activity.cloudshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zalbevia.pico.R;
import com.zalbevia.pico.database.ColorFilter;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionSelectActivity;
import com.zalbevia.pico.ui.activity.collections.SwatchAdapter;
import com.zalbevia.pico.ui.view.CollectionDetailsView;
import com.zalbevia.pico.ui.view.CollectionFilterBar;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.util.share.SharedColorSet;
import com.zalbevia.pico.ui.ScrollFadeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SwatchImportActivity extends BaseActivity implements SwatchAdapter.SwatchListener,
        CollectionFilterBar.ActionListener, SearchToolbar.SearchListener {

    private AppBarLayout appBar;
    private SearchToolbar searchToolbar;
    private CollectionDetailsView detailsView;
    private CollectionFilterBar filterBar;
    private RecyclerView list;

    private SharedColorSet importData;
    private SwatchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_swatch_import);

        if (getIntent().hasExtra("extraSwatchImportData")) {
            importData = (SharedColorSet) getIntent().getSerializableExtra("extraSwatchImportData");
            bindViews();
        } else {
            finish();
        }
    }

    private void bindViews() {
        appBar = findViewById(R.id.layAppBar);
        searchToolbar = findViewById(R.id.searchToolbar);
        detailsView = findViewById(R.id.detailsView);
        filterBar = findViewById(R.id.filterBar);
        list = findViewById(R.id.list);

        searchToolbar.setOnActionListener(this);
        // The details view gets an official collection with null fields and no regions rather than
        // the imported data; its color count is set separately by updateColorCount.
        detailsView.setFolder(SwatchCollection.newOfficial(null, null, null, new ArrayList<SwatchCollection.Region>()));
        filterBar.shareButton.setVisibility(View.GONE);
        filterBar.bookmarkButton.setVisibility(View.GONE);
        filterBar.compareButton.setVisibility(View.GONE);
        filterBar.deleteButton.setVisibility(View.GONE);
        filterBar.setOnActionListener(this);

        adapter = new SwatchAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.addOnScrollListener(new ScrollFadeListener(list, detailsView));

        // The imported colors are shown with the Official owner; the count is refreshed right
        // after, once the adapter holds a collection.
        adapter.setCollection(importData.colors, SwatchCollection.Owner.Official);
        updateColorCount();
    }

    private void updateSelectionButtons() {
        // Button state only matters while the selection bar is open; onSelectExpandedChanged calls
        // this again when it opens.
        if (!filterBar.isSelectExpanded()) {
            return;
        }

        // Disable add button if nothing is selected.
        filterBar.addButton.setEnabled(!adapter.getSelectedSwatches().isEmpty());
    }

    private void updateColorCount() {
        // Skipped until setCollection has run; afterwards the label follows the adapter's item
        // count.
        if (adapter.getCollection() != null) {
            detailsView.setColorCount(adapter.getItemCount());
        }
    }

    @Override
    public void onSwatchClick(Swatch item) {
        // no-op
    }

    @Override
    public void onSelectAll() {
        adapter.selectAll();
        updateSelectionButtons();
    }

    @Override
    public void onSearch(String query) {
        // The filter text is applied before the count and button refresh, so both see the filtered
        // state.
        adapter.setSwatchFilterText(query);
        updateColorCount();
        updateSelectionButtons();
    }

    @Override
    public void onDelete() {
        // no-op
    }

    @Override
    public void onShare() {
        // no-op
    }

    @Override
    public void onSelectExpandedChanged(boolean expanded) {
        // Opening selection collapses the app bar; closing it only turns off the adapter's
        // selection mode here.
        if (expanded) {
            appBar.setExpanded(false);
        }

        adapter.setSelectionMode(expanded);
        updateSelectionButtons();
    }

    @Override
    public void onFilterSelectionChanged(List<ColorFilter.ColorFamily> families) {
        adapter.setSwatchFilterList(families);
        updateColorCount();
        updateSelectionButtons();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionButtons();
    }

    @Override
    public void onCompare() {
        // no-op
    }

    @Override
    public void onAdd() {
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.UserCollection);
        // The add button is enabled only with a nonempty selection, so this normally sends at
        // least one swatch; the cast succeeds only if the list from getSelectedSwatches is
        // Serializable.
        intent.putExtra("extraSwatches", (Serializable) adapter.getSelectedSwatches());
        startActivity(intent);
    }

    @Override
    public void onBookmark() {
        // no-op
    }
}
