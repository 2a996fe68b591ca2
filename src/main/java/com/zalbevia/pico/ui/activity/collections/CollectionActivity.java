/*
 * Shows the swatches of one folder in a three-column grid, loading them in the background with
 * LoadPaintsTask. It offers search, color-family filters, multi-select actions and renaming of
 * user folders through the toolbar title. The folder comes from the "extraFolder" extra, and
 * "extraSwatchSelectMode" turns the screen into a picker that returns the tapped swatch as
 * "resultSwatch". onResult fills the adapter and hides the progress view, and returning from
 * ColorDataActivity under request code 10 starts a fresh load. After each data, filter or
 * selection change, updateEmptyState and updateSelectionButtons bring the empty view, count and
 * action buttons back in line with the adapter, and a changed title is saved only on back press.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.zalbevia.pico.R;
import com.zalbevia.pico.database.CalibrationState;
import com.zalbevia.pico.database.ColorFilter;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadPaintsTask;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.activity.comparecolors.SideBySideActivity;
import com.zalbevia.pico.ui.view.CollectionDetailsView;
import com.zalbevia.pico.ui.view.CollectionFilterBar;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.util.share.ShareExporter;
import com.zalbevia.pico.ui.ScrollFadeListener;
import com.zalbevia.pico.dialog.CloudShareDialog;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;
import com.zalbevia.pico.dialog.ShareOptionsDialog;

import java.io.Serializable;
import java.util.List;

public final class CollectionActivity extends BaseActivity
        implements BackgroundTask.ResultListener<SwatchList>, SwatchAdapter.SwatchListener, CollectionFilterBar.ActionListener,
        SearchToolbar.SearchListener {
    private AppBarLayout appBar;
    private SearchToolbar searchToolbar;
    private CollectionDetailsView detailsView;
    private CollectionFilterBar filterBar;
    private RecyclerView list;
    private LottieAnimationView progressView;
    private NoItemsView emptyView;

    private SwatchCollection folder;
    /**
     * Picker mode: a swatch tap returns it to the caller instead of opening its details, and the
     * select button, toolbar buttons and title editing are turned off.
     */
    private boolean selectMode;
    private SwatchAdapter adapter;
    /**
     * Holds at most one task: startLoad cancels the previous one first, and onDestroy cancels the
     * last.
     */
    private LoadPaintsTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_collection);
        folder = (SwatchCollection) getIntent().getSerializableExtra("extraFolder");
        selectMode = getIntent().getBooleanExtra("extraSwatchSelectMode", false);
        bindViews();

        if (selectMode) {
            filterBar.hideSelectButton();
            setToolbarButtonsVisible(false, false);
        }

        startLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadTask();
    }

    /**
     * The cutoff date is read again on every resume, not only at creation, so the adapter gets the
     * current stored value each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // initialize adapter color data cutoff date.
        adapter.setCutoffDate(CalibrationState.getPaintDbLastModified(this));
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            // Clearing the field after cancelling means repeat calls from startLoad and onDestroy
            // do nothing.
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    private void bindViews() {
        appBar = findViewById(R.id.layAppBar);
        searchToolbar = findViewById(R.id.searchToolbar);
        detailsView = findViewById(R.id.detailsView);
        filterBar = findViewById(R.id.filterBar);
        list = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.noItemsView);

        searchToolbar.setTitle(folder.getDisplayName(this));
        // The title is editable only for a user folder with a nonzero id outside picker mode; a
        // folder with id 0 keeps its title fixed.
        searchToolbar.setTitleEditable(folder.owner == SwatchCollection.Owner.User && folder.id != 0L && !selectMode);
        searchToolbar.setOnActionListener(this);
        detailsView.setFolder(folder);
        // Select-all is offered only for user folders, and Pantone folders hide the share and add
        // buttons.
        filterBar.setSelectAllEnabled(folder.owner == SwatchCollection.Owner.User);
        filterBar.shareButton.setVisibility(folder.isPantone() ? View.GONE : View.VISIBLE);
        filterBar.addButton.setVisibility(folder.isPantone() ? View.GONE : View.VISIBLE);
        filterBar.setOnActionListener(this);

        adapter = new SwatchAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.addOnScrollListener(new ScrollFadeListener(list, detailsView));
    }

    private boolean hasTitleChanged() {
        // An empty title with a null name counts as unchanged; otherwise any difference from
        // folder.name counts. For example, name "Reds" with title "Reds" gives false, null with ""
        // gives false, and null with "Blues" gives true.
        return !(searchToolbar.getTitle().length() == 0 && folder.name == null) &&
                !searchToolbar.getTitle().equals(folder.name);
    }

    private void saveTitle() {
        try {
            // renameFolder returns the updated folder, which replaces the field; on failure the
            // old folder is kept and a toast is shown.
            folder = PicoDatabase.getInstance(this).renameFolder(folder, searchToolbar.getTitle());
        } catch (Exception e) {
            Log.e("Pico-" + CollectionActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void updateEmptyState() {
        // The empty view stays hidden while no collection is loaded yet or while items are shown.
        // With no items, an active search or filter shows the no-results message, otherwise the
        // add-something prompt; the details count is set only once a collection exists.
        if (adapter.getCollection() == null || adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);

            if (adapter.getFilter().hasActiveFilter()) {
                emptyView.setImageAndText(R.drawable.ic_no_items_search, R.string.no_results);
            } else {
                emptyView.setContent(R.drawable.ic_no_items_pico_smile, R.string.no_colors, R.string.add_something);
            }
        }

        if (adapter.getCollection() != null) {
            detailsView.setColorCount(adapter.getItemCount());
        }
    }

    private void updateSelectionButtons() {
        if (!filterBar.isSelectExpanded()) {
            return;
        }

        // Share, add and bookmark need any selection, compare needs exactly two swatches, and
        // delete needs a nonempty selection in a user folder; onCompare reads the first two items
        // on that basis.
        filterBar.shareButton.setEnabled(!adapter.getSelectedSwatches().isEmpty());
        filterBar.addButton.setEnabled(!adapter.getSelectedSwatches().isEmpty());
        filterBar.bookmarkButton.setEnabled(adapter.getSelectedSwatches().size() > 0);
        filterBar.compareButton.setEnabled(adapter.getSelectedSwatches().size() == 2);
        filterBar.deleteButton.setEnabled(folder.owner == SwatchCollection.Owner.User && !adapter.getSelectedSwatches().isEmpty());
    }

    private void startLoad() {
        // The old task is cancelled before the new one is created, so loadTask always names the
        // newest load.
        cancelLoadTask();
        loadTask = LoadPaintsTask.create(this, folder);
        loadTask.setResultListener(this);
        loadTask.start();
    }

    @Override
    public void onSwatchClick(Swatch item) {
        // In picker mode the tapped swatch goes back with RESULT_OK and the screen closes.
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra("resultSwatch", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, ColorDataActivity.class);
            intent.putExtra("extraSwatch", item);
            intent.putExtra("extraFolder", folder);
            // Request code 10 is what onActivityResult checks to reload the folder after the
            // details screen closes.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onSelectAll() {
        adapter.selectAll();
        updateSelectionButtons();
    }

    @Override
    public void onSearch(String query) {
        adapter.setSwatchFilterText(query);
        updateEmptyState();
        updateSelectionButtons();
    }

    private void showDeleteDialog() {
        DeleteConfirmDialog.ConfirmCallback confirmCallback = new DeleteConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                deleteSelected();
            }
        };

        // The selection is read here for the prompt, but deleteSelected reads it again when the
        // user confirms.
        if (!isFinishing()) {
            List<Swatch> list = adapter.getSelectedSwatches();
            String prompt = getString(R.string.delete_selected_swatches);

            // A single selected swatch with a non-empty name gets a prompt naming it; otherwise
            // the generic prompt is used.
            if (list.size() == 1 && (list.get(0).name != null && list.get(0).name.length() > 0)) {
                prompt = getString(R.string.delete_x, list.get(0).name);
            }

            new DeleteConfirmDialog(this, prompt, confirmCallback).show();
        }
    }

    private void deleteSelected() {
        // The adapter and counts change only when the database reports success; on false the list
        // stays as it was and a toast is shown.
        if (PicoDatabase.getInstance(this).deleteSwatches(adapter.getSelectedSwatches())) {
            adapter.removeSelectedUserItems();
            updateEmptyState();
            updateSelectionButtons();
        } else {
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDelete() {
        showDeleteDialog();
    }

    @Override
    public void onShare() {
        ShareOptionsDialog.ShareOptionsListener shareListener = new ShareOptionsDialog.ShareOptionsListener() {
            @Override
            public void onExportCsv() {
                try {
                    // Any exception from the export ends in a toast instead of leaving this
                    // method.
                    ShareExporter.shareColorsByEmail(CollectionActivity.this, folder.getFullName(), adapter.getSelectedSwatches());
                } catch (Exception e) {
                    Toast.makeText(CollectionActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCloudShare() {
                new CloudShareDialog(CollectionActivity.this, adapter.getSelectedSwatches()).show();
            }
        };

        if (!isFinishing()) {
            new ShareOptionsDialog(this, shareListener).show();
        }
    }

    @Override
    public void onSelectExpandedChanged(boolean expanded) {
        if (expanded) {
            appBar.setExpanded(false);
        } else {
            // Deselecting swatches.
            adapter.deselectAll();
        }

        adapter.setSelectionMode(expanded);
        updateSelectionButtons();
    }

    @Override
    public void onFilterSelectionChanged(List<ColorFilter.ColorFamily> families) {
        adapter.setSwatchFilterList(families);
        updateEmptyState();
        updateSelectionButtons();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionButtons();
    }

    @Override
    public void onCompare() {
        List<Swatch> list = adapter.getSelectedSwatches();
        Intent intent = new Intent(this, SideBySideActivity.class);
        intent.putExtra("extraRefSwatch", list.get(0));
        intent.putExtra("extraComSwatch", list.get(1));
        startActivity(intent);
    }

    @Override
    public void onAdd() {
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.UserCollection);
        intent.putExtra("extraSwatches", (Serializable) adapter.getSelectedSwatches());

        if (folder.owner == SwatchCollection.Owner.User) {
            // Only a user folder passes its own id as extraDisabledId; other folders send no id.
            intent.putExtra("extraDisabledId", folder.id);
        }

        startActivity(intent);
    }

    @Override
    public void onBookmark() {
        List<Swatch> list = adapter.getSelectedSwatches();

        // If there is any item not bookmarked, set all to bookmarked.
        boolean targetFavorite = false;

        // For example, with one bookmarked and one unbookmarked swatch selected, the target
        // becomes true and both end up bookmarked; only when all are already bookmarked does the
        // target stay false, which removes the bookmark from all.
        for (Swatch item : list) {
            if (!item.isFavorite()) {
                targetFavorite = true;
            }
        }

        for (Swatch item : list) {
            // Each swatch has its own try, so one failure shows a toast and the loop goes on with
            // the rest.
            try {
                if (item.owner() == SwatchCollection.Owner.User) {
                    // setSwatchFavorite updates the in-memory user swatch as well; official ones are
                    // set here after their database update.
                    PicoDatabase.getInstance(this).setSwatchFavorite((UserSwatch) item, targetFavorite);
                } else {
                    PicoDatabase.getInstance(this).updateFavorite((OfficialSwatch) item, targetFavorite);
                    item.setFavorite(targetFavorite);
                }
            } catch (Exception e) {
                Log.e("Pico-" + CollectionActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }

        // Update the adapter to reflect changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10:
                // Reloads for any result code, including a cancelled return.
                startLoad();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Selection mode and selection are cleared first; a changed title is then saved for user
        // folders before super.onBackPressed runs.
        adapter.setSelectionMode(false);
        adapter.deselectAll();

        if (folder.owner == SwatchCollection.Owner.User && hasTitleChanged()) {
            saveTitle();
        }

        super.onBackPressed();
    }

    @Override
    public void onResult(SwatchList list, int status) {
        // On a nonzero status the adapter keeps its previous collection; if none was loaded yet,
        // the empty view also stays hidden, so the grid is simply blank once the progress view
        // goes.
        if (status == 0) { // success
            adapter.setCollection(list, folder.owner);
        }

        progressView.setVisibility(View.GONE);
        updateEmptyState();
    }
}
