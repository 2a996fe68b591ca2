/*
 * Main collections screen: it lists the user's and official collections with search, a selection
 * mode for deleting and sharing, and creation of new collections. A LoadFolderIndexTask runs on
 * every onResume and hands a FolderIndex to the CollectionListAdapter, which also holds the search
 * filter. In selection mode each collection's `expanded` flag serves as its selected state, and
 * these flags are shared between the adapter and the delete and share handlers. After any change
 * to data, filter or selection, updateEmptyState and updateSelectBar are called to bring the empty
 * view, count and select bar back in line.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.ScrollFadeListener;
import com.zalbevia.pico.dialog.CloudShareDialog;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;
import com.zalbevia.pico.dialog.ShareOptionsDialog;
import com.zalbevia.pico.dialog.TextInputDialog;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadFolderIndexTask;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.view.CollectionsDetailsView;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.ui.view.SelectBar;
import com.zalbevia.pico.util.share.ShareExporter;

import java.util.List;

public final class CollectionsActivity extends DrawerActivity implements CollectionListAdapter.CollectionListener, BackgroundTask.ResultListener<FolderIndex>, SelectBar.SelectListener, SearchToolbar.SearchListener {

    private SearchToolbar searchToolbar;
    private CollectionsDetailsView detailsView;
    private RecyclerView list;
    private LottieAnimationView progress;
    private SelectBar selectBar;
    private NoItemsView noItemsView;
    private CollectionListAdapter adapter;
    private LoadFolderIndexTask loadTask;

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    private SwatchCollection findSelectedUserCollection() {
        // Searches the filtered list and returns the first selected user collection, or null if
        // there is none; share is enabled only when exactly one item is selected, so in practice
        // there is only one to find.
        for (SwatchCollection collection : adapter.getFilteredSource().getFolders()) {
            if ((collection.expanded && collection.owner == SwatchCollection.Owner.User)) {
                return collection;
            }
        }

        return null;
    }

    private void openCollection(SwatchCollection collection) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.putExtra("extraFolder", collection);
        // Request code 10 isn't matched by an onActivityResult here; the list is refreshed instead
        // by the reload in onResume.
        startActivityForResult(intent, 10);
    }

    private void startLoad() {
        // Cancelling first keeps at most one load running, so repeated resumes can't race to set
        // the adapter source.
        cancelLoad();
        loadTask = new LoadFolderIndexTask(this);
        loadTask.setResultListener(this);
        loadTask.start();
   }

    private void createCollection(String collectionName) {
        try {
            SwatchCollection folder = PicoDatabase.getInstance(this).createFolder(collectionName);
            adapter.addCollection(folder);

            /* Scroll to top, where the new item was inserted */
            list.scrollToPosition(0);

            // Refreshes the collection count and hides the no-results view when the new item now
            // appears.
            updateEmptyState();
        } catch (Exception e) {
            Log.e("Pico-" + CollectionsActivity.class.getSimpleName(), e.getMessage());
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void deleteSelected() {
        // The loop runs from the end so that removing item i doesn't shift the positions still to
        // be visited. For example, with items 1 and 3 selected, item 3 is removed first and item 1
        // stays at index 1.
        for (int i = adapter.getFilteredSource().getFolders().size() - 1; i >= 0; i --) {
            SwatchCollection collection = adapter.getFilteredSource().getFolders().get(i);
            if (collection.owner != SwatchCollection.Owner.Official && collection.expanded) {
                // An item leaves the adapter only if the database reports it deleted, so a failed
                // delete stays listed and selected.
                if (PicoDatabase.getInstance(this).deleteFolder(collection.id)) {
                    adapter.removeCollection(i);
                }
            }
        }

        // Once nothing is left there is nothing to select, so selection mode is closed.
        if(adapter.getSource().getFolders().isEmpty())
            selectBar.setExpanded(false, false);

        updateEmptyState();
        updateSelectBar();
    }

    private void updateSelectBar() {
        // The bar depends on the unfiltered source, so it stays visible when a search hides every
        // item.
        selectBar.setVisibility(adapter.getSource().getFolders().isEmpty() ? View.GONE : View.VISIBLE);
        if (selectBar.getVisibility() == View.VISIBLE && selectBar.isExpanded()) {
            int count = adapter.getSelectedCollections().size();
            // Share needs exactly one selected collection and delete needs at least one. For
            // example, with 2 selected, share is disabled and delete is enabled.
            selectBar.shareButton.setEnabled(count == 1);
            selectBar.deleteButton.setEnabled(count > 0);
        }
    }

    private void updateEmptyState() {
        // The no-results view appears only when a search matches nothing; before the first load
        // the source is null and the view stays hidden.
        if (adapter.getSource() != null && adapter.isFiltering() && adapter.getItemCount() == 0) {
            noItemsView.setVisibility(View.VISIBLE);
            noItemsView.setImageAndText(R.drawable.ic_no_items_search, R.string.no_results);
        } else {
            noItemsView.setVisibility(View.GONE);
        }

        // The count follows the filtered list, so it reflects the current search.
        detailsView.setCollectionCount(adapter.getFilteredSource().getFolders().size());
    }

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        detailsView = findViewById(R.id.detailsView);
        selectBar = findViewById(R.id.selectBar);
        list = findViewById(R.id.list);
        progress = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);

        searchToolbar.setOnActionListener(this);
        selectBar.shareButton.setVisibility(View.VISIBLE);
        selectBar.setOnActionListener(this);

        adapter = new CollectionListAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.addOnScrollListener(new ScrollFadeListener(list, detailsView));
    }

    /* BackgroundTask.ResultListener */

    @Override
    public void onResult(FolderIndex index, int resultCode) {
        if (resultCode != 0) {
            return;
        }

        // On a non-zero result the method returns early, so the previous source and the progress
        // indicator are left as they were.
        adapter.setSource(index);
        progress.setVisibility(View.GONE);

        updateEmptyState();
        updateSelectBar();
    }

    /* SearchToolbar.SearchListener */

    @Override
    public void onSearch(String query) {
        adapter.setFilter(query);
        updateEmptyState();
        updateSelectBar();
    }

    /* CollectionListAdapter.CollectionListener */

    @Override
    public void onCollectionSelected(SwatchCollection collection) {
        // NCS is checked first and needs full access, while Pantone needs basic access; without
        // the needed access a subscription prompt replaces opening the collection.
        if (collection.isNcs() && !PaletteApi.getInstance(this).hasFullAccess()) {
            showSubscriptionPrompt(Subscription.ColorSystem.NCS);
        } else if (collection.isPantone() && !PaletteApi.getInstance(this).hasBasicAccess()) {
            showSubscriptionPrompt(Subscription.ColorSystem.PANTONE);
        } else {
            openCollection(collection);
        }
    }

    @Override
    public void onExpandedChanged(boolean expanded) {
        // Leaving selection mode clears the flag on every item in the full source, including items
        // hidden by a search, so no stale selection remains when selection mode is entered again.
        if (!expanded) {
            for (SwatchCollection collection : adapter.getSource().getFolders())
                collection.expanded = false;
        }

        adapter.setSelectionMode(expanded);

        updateSelectBar();
    }

    /* SelectBar.SelectListener */

    @Override
    public void onDelete() {
        // Deletion runs only from the dialog's confirm callback.
        DeleteConfirmDialog.ConfirmCallback callback = () -> deleteSelected();
        if (!isFinishing()) {
            List<SwatchCollection> collections = adapter.getSelectedCollections();
            String title = getString(R.string.delete_selected_collections);
            // A single selection with a non-empty name gets a title naming it; otherwise the
            // generic title is used.
            if (collections.size() == 1 && (collections.get(0).getFullName() != null && collections.get(0).getFullName().length() > 0)) {
                title = getString(R.string.delete_x, collections.get(0).getFullName());
            }
            new DeleteConfirmDialog(this, title, callback).show();
        }
    }

    @Override
    public void onShare() {
        /* Find the selected user collection */
        SwatchCollection collection = findSelectedUserCollection();

        if (collection != null) {
            SwatchList swatchList;
            try {
                // The paints load on the current thread before the dialog opens, so both share
                // options use the same list; if loading fails the share is dropped.
                swatchList = PaletteRepository.loadPaints(this, collection);
            } catch (Exception e) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }

            ShareOptionsDialog.ShareOptionsListener listener = new ShareOptionsDialog.ShareOptionsListener() {

                @Override
                public void onExportCsv() {
                    try {
                        // swatchList can be captured here because it is assigned only once: the
                        // catch block returns, so it is always set after the try.
                        ShareExporter.shareColorsByEmail(
                                CollectionsActivity.this,
                                collection.getFullName(),
                                swatchList.swatches);

                    } catch (Exception e) {
                        Toast.makeText(CollectionsActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCloudShare() {
                    new CloudShareDialog(
                            CollectionsActivity.this,
                            collection,
                            swatchList.swatches
                    ).show();
                }
            };

            if (!isFinishing()) {
                new ShareOptionsDialog(this, listener).show();
            }
        } else {
            // Reached when no user collection is selected, for example when only official
            // collections are marked.
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSelectionChanged() {
        updateSelectBar();
    }

    /* Lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_collections);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not just in onCreate, refreshes the list after returning from
        // an opened collection or any other screen.
        startLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoad();
    }

    /* UI Events */

    public void onCreateCollectionClick(View view) {
        // A dialog shouldn't be shown on an activity that is finishing, so the click is ignored
        // then.
        if (isFinishing()) return;
        TextInputDialog.TextInputListener listener = this::createCollection;
        TextInputDialog textInputDialog = new TextInputDialog(this, R.string.collection_name, listener);
        textInputDialog.setButtonText(R.string.add);
        textInputDialog.show();
    }
}
