/*
 * Shows a shared collection passed in as a serializable intent extra and saves it as a new user
 * folder on request. onCreate finishes at once when the "extraCollectionImportData" extra is
 * missing; otherwise bindViews fills the name and color-count labels from it. The save click runs
 * importCollection, which creates the folder and then inserts the swatches into it, and the screen
 * closes only when both steps succeed.
 */
package com.zalbevia.pico.ui.activity.cloudshare;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.share.NamedCollection;

public final class CollectionImportActivity extends BaseActivity {
    /**
     * Set only in onCreate when the extra is present; bindViews and importCollection both read its
     * name and colors, so neither may run before it is set.
     */
    private NamedCollection importData;

    private TextView nameLabel;
    private TextView countLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_collection_import);

        if (getIntent().hasExtra("extraCollectionImportData")) {
            importData = (NamedCollection) getIntent().getSerializableExtra("extraCollectionImportData");
            bindViews();
        } else {
            finish();
        }
    }

    private void bindViews() {
        nameLabel = findViewById(R.id.lblName);
        countLabel = findViewById(R.id.lblCount);

        // Picks the plural string: a count of 1 shows x_color, while 0 or 3 show x_colors.
        int count = importData.colors.swatches.size();

        // A null or empty name only changes the label; createFolder still receives importData.name
        // unchanged.
        nameLabel.setText(importData.name == null || importData.name.isEmpty() ? getString(R.string.default_folder_name) : importData.name);
        countLabel.setText(getString(count == 1 ? R.string.x_color : R.string.x_colors, count));
    }

    public void onSaveCollectionClick(View view) {
        if (importCollection()) {
            finish();
        }
    }

    private boolean importCollection() {
        SwatchCollection newFolder = null;
        try {
            // The folder is created before the swatches are inserted. If the insert throws, the
            // new folder is deleted again and the error toast is shown.
            newFolder = PicoDatabase.getInstance(this).createFolder(importData.name);
            PicoDatabase.getInstance(this).insertSwatches(importData.colors.swatches, newFolder.id);
            Toast.makeText(this, getString(R.string.import_collection_success, newFolder.getFullName()), Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            // Log.e rejects a null message, and an exception may have none.
            Log.e("Pico-" + CollectionImportActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
            // newFolder stays null when createFolder itself throws, so only a folder that was
            // actually created is removed.
            if (newFolder != null) PicoDatabase.getInstance(this).deleteFolder(newFolder.id);
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
