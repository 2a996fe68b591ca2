/*
 * Lets the user pick a collection for one of two purposes, set by the "extraType" extra. Swatch
 * mode lists user and official collections, opens CollectionActivity in swatch-select mode and
 * passes the picked swatch back as "resultSwatch". UserCollection mode lists only user
 * collections, inserts the swatches from "extraSwatches" into the tapped one and returns it as
 * "resultUserCollection". Collections load through LoadFoldersByTypeTask, started from onCreate.
 * onResult drops the Pantone and NCS collections the user can't access, then fills the
 * CollectionAdapter.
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
import com.zalbevia.pico.database.PaletteRepository.FolderType;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.dialog.TextInputDialog;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadFoldersByTypeTask;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.view.LineItem;

import java.util.ArrayList;
import java.util.List;

public final class CollectionSelectActivity extends DrawerActivity implements CollectionAdapter.CollectionListener, BackgroundTask.ResultListener<List<SwatchCollection>> {

    public enum SelectType {
        Swatch, UserCollection
    }

    private LineItem btnCreateCollection;
    private RecyclerView list;
    private LottieAnimationView progress;

    private CollectionAdapter adapter;
    private SelectType type;
    private List<Swatch> swatches;
    /**
     * Holds the running load so it can be cancelled before a new one starts and when the activity
     * is destroyed.
     */
    private LoadFoldersByTypeTask loadTask;

    private void cancelLoad() {
        if (loadTask != null) {
            // Dropping the reference as well means a later call to cancelLoad does nothing.
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    private void loadCollections() {
        // Cancelling first keeps at most one load running, so two result callbacks can't race to
        // fill the adapter.
        cancelLoad();
        FolderType[] filterTypes;
        // type must already be read from the intent; onCreate does that before it calls
        // loadCollections.
        switch (type) {
            case Swatch:
                filterTypes = new FolderType[] {
                        FolderType.UserCollections,
                        FolderType.OfficialCollections};
                break;
            case UserCollection:
                filterTypes = new FolderType[] {FolderType.UserCollections};
                break;
            default:
                throw new RuntimeException("Invalid type: " + type);
        }

        loadTask = new LoadFoldersByTypeTask(this, filterTypes);
        loadTask.setResultListener(this);
        loadTask.start();
    }

    private void createCollection(String collectionName) {
        try {
            SwatchCollection folder = PicoDatabase.getInstance(this).createFolder(collectionName);
            adapter.addCollection(folder);

            /* Scroll to top, where the new item was inserted */
            list.scrollToPosition(0);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the log call
            // always gets a string.
            Log.e("Pico-" + CollectionSelectActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }

    }

    private boolean addSwatchesToCollection(SwatchCollection collection) {
        try {
            // The swatches come from the "extraSwatches" extra read in onCreate.
            PicoDatabase.getInstance(this).insertSwatches(swatches, collection.id);
            Toast.makeText(this, getString(R.string.add_swatches_to_folder_success, collection.getFullName()), Toast.LENGTH_LONG).show();
            // Returning true tells onItemSelected to return the collection and close; on failure
            // the screen stays open so the user can try another collection.
            return true;
        } catch (Exception e) {
            Log.e("Pico-" + CollectionSelectActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void bindViews() {
        btnCreateCollection = findViewById(R.id.btnCreateCollection);
        list = findViewById(R.id.list);
        progress = findViewById(R.id.progress);

        adapter = new CollectionAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResult(List<SwatchCollection> collections, int resultCode) {
        progress.setVisibility(View.GONE);

        // On a non-zero result the adapter is left unchanged, so only the progress indicator is
        // removed.
        if (resultCode != 0) {
            return;
        }

        List<SwatchCollection> filtered = new ArrayList<>();
        for (SwatchCollection c : collections) {
            // Pantone collections need basic access and NCS collections need full access. For
            // example, a user with basic but not full access sees Pantone collections but not NCS
            // ones.
            if ((c.isPantone() && !PaletteApi.getInstance(this).hasBasicAccess()) ||
                    (c.isNcs() && !PaletteApi.getInstance(this).hasFullAccess()))
                continue;
            filtered.add(c);
        }

        adapter.setCollections(filtered);
    }

    @Override
    public void onItemSelected(SwatchCollection collection) {
        switch (type) {
            case Swatch:
                Intent intent = new Intent(this, CollectionActivity.class);
                intent.putExtra("extraFolder", collection);
                intent.putExtra("extraSwatchSelectMode", true);
                // Request code 10 is the one onActivityResult handles, to relay the swatch picked
                // in CollectionActivity.
                startActivityForResult(intent, 10);
                break;
            case UserCollection:
                if (addSwatchesToCollection(collection)) {
                    Intent result = new Intent();
                    result.putExtra("resultUserCollection", collection);
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSelectionChanged() {
        // not used
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves this screen open so the user can choose another collection.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 10) {
            // The swatch is passed through unchanged to this activity's own caller, which ends the
            // whole pick.
            Swatch swatch = (Swatch) data.getSerializableExtra("resultSwatch");
            Intent result = new Intent();
            result.putExtra("resultSwatch", swatch);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /* Lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_collection_select);
        bindViews();

        type = (SelectType) getIntent().getSerializableExtra("extraType");

        // Creating a collection is offered only in UserCollection mode.
        if (type == SelectType.Swatch) {
            btnCreateCollection.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("extraSwatches"))
            swatches = (List<Swatch>) getIntent().getSerializableExtra("extraSwatches");

        // The id is passed to the adapter, which dims the user collection with that id and ignores
        // taps on it.
        if (getIntent().hasExtra("extraDisabledId"))
            adapter.setDisabledId(getIntent().getLongExtra("extraDisabledId", -1));

        // This runs after type is set, because loadCollections switches on it to choose the folder
        // filter.
        loadCollections();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending load from reporting to an activity that has been
        // destroyed.
        cancelLoad();
    }

    /* UI Events */

    public void onCreateCollectionClick(View view) {
        TextInputDialog.TextInputListener listener = this::createCollection;
        // The dialog isn't shown while the activity is finishing; the name entered goes to
        // createCollection, which puts the new collection at the top of the list.
        if (!isFinishing()) {
            new TextInputDialog(this, R.string.collection_name, listener).show();
        }
    }
}
