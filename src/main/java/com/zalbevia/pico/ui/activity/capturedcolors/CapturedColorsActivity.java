/*
 * Lists the user's captured color swatches in a three-column grid, loaded in the background by
 * LoadPaintsTask from the captured-colors folder. onCreate sets the layout, fetches the folder,
 * binds views and starts the load, and onResult fills the SwatchAdapter and hides the progress
 * animation. The filter bar switches on a selection mode in which the chosen swatches can be
 * shared, added to a collection, bookmarked, compared or deleted. Search text and color-family
 * filters narrow the adapter. After each change, updateEmptyState and updateFilterBar bring the
 * empty view, color count and button states in line with the adapter. Opening a swatch returns
 * result codes that reload the list, replace a row or remove it.
 */
package com.zalbevia.pico.ui.activity.capturedcolors;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.ScrollFadeListener;
import com.zalbevia.pico.dialog.CloudShareDialog;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;
import com.zalbevia.pico.dialog.ShareOptionsDialog;
import com.zalbevia.pico.database.CalibrationState;
import com.zalbevia.pico.database.ColorFilter;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadPaintsTask;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionSelectActivity;
import com.zalbevia.pico.ui.activity.collections.SwatchAdapter;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.activity.comparecolors.SideBySideActivity;
import com.zalbevia.pico.ui.view.CollectionDetailsView;
import com.zalbevia.pico.ui.view.CollectionFilterBar;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.util.share.ShareExporter;

import java.io.Serializable;
import java.util.List;

public final class CapturedColorsActivity extends DrawerActivity
        implements SwatchAdapter.SwatchListener,
                    BackgroundTask.ResultListener<SwatchList>,
                    CollectionFilterBar.ActionListener,
                    SearchToolbar.SearchListener {

    /**
     * Set in onCreate from PaletteRepository before bindViews hands it to detailsView and
     * startSwatchTask loads it.
     */
    private SwatchCollection folder;
    private SwatchAdapter adapter;
    /**
     * The current load. It is null before the first start and after cancellation.
     */
    private LoadPaintsTask swatchTask;

    private AppBarLayout appBarLayout;
    private SearchToolbar searchToolbar;
    private CollectionDetailsView detailsView;
    private CollectionFilterBar filterBar;
    private RecyclerView recyclerView;
    private LottieAnimationView progressView;
    private NoItemsView noItemsView;

    private void cancelSwatchTask() {
        if (swatchTask != null) {
            swatchTask.cancel(false);
            // Clearing the field keeps later calls from cancelling the same task again.
            swatchTask = null;
        }
    }

    /**
     * The adapter counts as ready only once onResult has given it a collection.
     */
    private boolean isAdapterReady() {
        return adapter != null && adapter.getCollection() != null;
    }

    private void showDeleteDialog() {
        DeleteConfirmDialog.ConfirmCallback callback = () -> deleteSelected();
        if (!isFinishing()) {
            List<Swatch> selection = adapter.getSelectedSwatches();
            // The generic message is the default; for example, one selected swatch named "Sky"
            // switches to delete_x with "Sky", while two swatches or one unnamed swatch keep the
            // generic text.
            String message = getString(R.string.delete_selected_swatches);
            // A single named swatch is mentioned by name
            if (selection.size() == 1 && selection.get(0).name != null && selection.get(0).name.length() > 0) {
                message = getString(R.string.delete_x, selection.get(0).name);
            }
            new DeleteConfirmDialog(this, message, callback).show();
        }
    }

    private void startSwatchTask() {
        // Any earlier load is cancelled first, so swatchTask always refers to the newest one.
        cancelSwatchTask();

        swatchTask = LoadPaintsTask.create(this, folder);
        swatchTask.setResultListener(this);
        swatchTask.start();
    }

    private void deleteSelected() {
        // Rows are removed only after the database reports success; on failure the list and
        // selection stay as they were and a toast is shown.
        if (PicoDatabase.getInstance(this).deleteSwatches(adapter.getSelectedSwatches())) {
            adapter.removeSelectedUserItems();
            updateEmptyState();
            updateFilterBar();
        } else {
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void updateFilterBar() {
        // Buttons are left as they are while the select bar is collapsed.
        if(filterBar.isSelectExpanded()) {
            // Share, add, bookmark and delete need at least one selected swatch. Compare needs
            // exactly two, because onCompare reads items 0 and 1.
            filterBar.shareButton.setEnabled(!adapter.getSelectedSwatches().isEmpty());
            filterBar.addButton.setEnabled(!adapter.getSelectedSwatches().isEmpty());
            filterBar.bookmarkButton.setEnabled(adapter.getSelectedSwatches().size() > 0);
            filterBar.compareButton.setEnabled(adapter.getSelectedSwatches().size() == 2);
            filterBar.deleteButton.setEnabled(!adapter.getSelectedSwatches().isEmpty());
        }
    }

    private void updateEmptyState() {
        // Before onResult sets a collection, the empty view stays hidden and the count is not
        // touched, so a list that is still loading is not reported as empty.
        if(adapter.getCollection() != null && adapter.getItemCount() <= 0) {
            noItemsView.setVisibility(View.VISIBLE);
            // With a search or family filter active, an empty grid means no matches; otherwise
            // there are no captured colors at all.
            if(adapter.getFilter().hasActiveFilter()) {
                noItemsView.setImageAndText(R.drawable.ic_no_items_search, R.string.no_results);
            } else {
                noItemsView.setContent(R.drawable.ic_no_items_pico_smile, R.string.no_colors, R.string.scan_to_add_some);
            }
        } else {
            noItemsView.setVisibility(View.GONE);
        }
        if (adapter.getCollection() != null) {
            detailsView.setColorCount(adapter.getItemCount());
        }
    }

    private void bindViews() {
        appBarLayout = findViewById(R.id.layAppBar);
        searchToolbar = findViewById(R.id.searchToolbar);
        detailsView = findViewById(R.id.detailsView);
        filterBar = findViewById(R.id.filterBar);
        recyclerView = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);

        searchToolbar.setOnActionListener(this);
        detailsView.setFolder(folder);
        filterBar.setOnActionListener(this);

        adapter = new SwatchAdapter();
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addOnScrollListener(new ScrollFadeListener(recyclerView, detailsView));
    }

    @Override
    public void onSwatchClick(Swatch swatch) {
        Intent intent = new Intent(this, ColorDataActivity.class);
        intent.putExtra("extraSwatch", swatch);
        // Request code 0 is what onActivityResult checks to handle the swatch screen's outcome.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onResult(SwatchList result, int resultCode) {
        // Only code 0 fills the adapter. On any other code the progress view still hides, and with
        // no collection the empty view stays hidden too.
        if (resultCode == 0) {
            adapter.setCollection(result, SwatchCollection.Owner.User);
        }
        progressView.setVisibility(View.GONE);
        updateEmptyState();
    }

    @Override
    public void onSelectAll() {
        adapter.selectAll();
        updateFilterBar();
    }

    @Override
    public void onSearch(String terms) {
        adapter.setSwatchFilterText(terms);
        updateEmptyState();
        updateFilterBar();
    }

    @Override
    protected boolean shouldBlockBack() {
        // Back is blocked until the first swatch load has reported back.
        return super.shouldBlockBack() || !isAdapterReady() && swatchTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    @Override
    protected void onSwatchChanged(UserSwatch changedSwatch) {
        super.onSwatchChanged(changedSwatch);
        // The changed swatch goes into the adapter, and the empty view and count are updated to
        // match.
        adapter.addSwatch(changedSwatch);
        updateEmptyState();

        // Keep the new swatch in view when the list is scrolled to the top
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (manager.findFirstVisibleItemPosition() == 0) recyclerView.scrollToPosition(0);
    }

    @Override
    public void onSelectionChanged() {
        updateFilterBar();
    }

    @Override
    public void onDelete() {
        showDeleteDialog();
    }

    @Override
    public void onShare() {
        ShareOptionsDialog.ShareOptionsListener callback = new ShareOptionsDialog.ShareOptionsListener() {
            @Override
            public void onExportCsv() {
                try {
                    // Exports the current selection by email; any exception becomes a toast
                    // instead of escaping the callback.
                    ShareExporter.shareColorsByEmail(CapturedColorsActivity.this, getString(R.string.captured_colors), adapter.getSelectedSwatches());
                } catch (Exception e) {
                    Toast.makeText(CapturedColorsActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCloudShare() {
                new CloudShareDialog(CapturedColorsActivity.this, adapter.getSelectedSwatches()).show();
            }
        };
        if(!isFinishing()) {
            new ShareOptionsDialog(this, callback).show();
        }
    }

    @Override
    public void onSelectExpandedChanged(boolean isExpanded) {
        // Entering select mode collapses the app bar. Leaving it clears the selection so nothing
        // stays checked for the next time.
        if (isExpanded) {
            appBarLayout.setExpanded(false);
        } else {
            adapter.deselectAll();
        }

        adapter.setSelectionMode(isExpanded);
        updateFilterBar();
        // The drawer is disabled while selecting and enabled again when selection ends.
        setDrawerEnabled(!isExpanded, true);
    }

    @Override
    public void onFilterSelectionChanged(List<ColorFilter.ColorFamily> families) {
        adapter.setSwatchFilterList(families);
        updateEmptyState();
        updateFilterBar();
    }

    @Override
    public void onCompare() {
        // Needs exactly two selected swatches, which updateFilterBar enforces; the first becomes
        // the reference and the second the comparison.
        List<Swatch> selection = adapter.getSelectedSwatches();
        Intent intent = new Intent(this, SideBySideActivity.class);
        intent.putExtra("extraRefSwatch", selection.get(0));
        intent.putExtra("extraComSwatch", selection.get(1));
        startActivity(intent);
    }

    @Override
    public void onAdd() {
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.UserCollection);
        // The list is cast so it can go into the intent, which works only if the adapter's runtime
        // list is serializable.
        intent.putExtra("extraSwatches", (Serializable) adapter.getSelectedSwatches());
        startActivity(intent);
    }

    @Override
    public void onBookmark() {
        List<Swatch> swatches = adapter.getSelectedSwatches();

        // Favorite all unless every selected swatch already is one
        boolean newFavorite = false;
        // For example, with one favorite and one non-favorite selected, newFavorite becomes true
        // and both become favorites; if both already are, it stays false and both are unfavorited.
        for (Swatch swatch: swatches) {
            if (!swatch.isFavorite()) newFavorite = true;
        }

        for (Swatch swatch: swatches) {
            // Each swatch is written on its own; a failure is logged and toasted, and the loop
            // moves on to the rest.
            try {
                PicoDatabase.getInstance(this).setSwatchFavorite((UserSwatch) swatch, newFavorite);
            } catch (Exception e) {
                Log.e("Pico-" + CapturedColorsActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }
        // The whole grid is redrawn to reflect the new favorite states.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Code 12 asks for a full reload, while codes 10 and 11 carry the affected swatch
            // under "resultSwatch"; code 0 means nothing changed.
            if(resultCode == 12) {
                startSwatchTask();
            }
            else if(resultCode != 0) {
                UserSwatch swatch = (UserSwatch) data.getSerializableExtra("resultSwatch");
                switch (resultCode) {
                    case 10:
                        // The swatch was updated (renamed or bookmarked): its row is refreshed.
                        adapter.replaceSwatch(swatch);
                        updateEmptyState();
                        break;
                    case 11:
                        // The swatch was deleted: its row is removed by id.
                        adapter.removeSwatchFromCollection(swatch.id);
                        updateEmptyState();
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The selection is cleared before the base class handles back.
        adapter.setSelectionMode(false);
        adapter.deselectAll();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_captured_colors);

        // Must be set before bindViews passes it to detailsView and before the load starts.
        folder = PaletteRepository.getCapturedColors(this);
        bindViews();
        startSwatchTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending load is cancelled once the activity is destroyed.
        cancelSwatchTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a change to the paint database made while away takes effect
        // here.
        adapter.setCutoffDate(CalibrationState.getPaintDbLastModified(this));
    }
}
