/*
 * Edits one space passed in the extraSpace extra: its title, note, placement and a selectable list
 * of its surfaces. Creating and deleting surfaces and changing the placement are written to
 * PicoDatabase at once, while the title and note are saved on back only when they differ. Request
 * code 11 opens ProjectSurfaceActivity and replaces the returned surface by id; request code 10
 * opens ListSelectActivity to pick the placement. Writes set hasChanges, and on back the whole
 * space is returned under extraSpace with RESULT_OK, which ProjectActivity uses to replace its
 * copy.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.settings.ListSelectActivity;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.ui.view.SelectBar;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.KeyboardUtils;

/**
 * Shows information about a space
 */
public final class ProjectSpaceActivity extends BaseActivity implements SelectBar.SelectListener, ProjectSurfaceAdapter.SurfaceListener {

    // Views
    private SearchToolbar searchToolbar;
    private View addNoteButton;
    private View noteLayout;
    private EditText noteEditText;
    private LineItem typeItem;
    private SelectBar selectBar;
    private RecyclerView recyclerView;

    // Data
    private Space space;
    /**
     * Set by the write paths; onBackPressed returns the space only when it is true.
     */
    private boolean hasChanges = false;
    private ProjectSurfaceAdapter adapter;

    /**
     * An empty title and a null name count as equal; otherwise the text is compared with the
     * stored name.
     */
    private boolean isTitleChanged() {
        if (searchToolbar.getTitle().length() == 0 && space.name == null)
            return false;

        return !searchToolbar.getTitle().equals(space.name);
    }

    /**
     * An empty note matches a null description, and anything else is compared as text.
     */
    private boolean isNoteChanged() {
        if (noteEditText.length() == 0 && space.description == null)
            return false;

        return !noteEditText.getText().toString().equals(space.description);
    }

    private void populateViews() {
        searchToolbar.setTitle(space.name);
        noteEditText.setText(space.description);

        if (noteEditText.length() > 0)
            showNoteInput();

        // With update false only the label is set, so loading writes nothing to the database.
        setSpaceType(space.placement, false);
        adapter.setSurfaces(space.surfaces);
        updateSelectBar();
    }

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        addNoteButton = findViewById(R.id.btnAddNote);
        noteLayout = findViewById(R.id.layNote);
        noteEditText = findViewById(R.id.txtNote);
        typeItem = findViewById(R.id.btnType);
        selectBar = findViewById(R.id.selectBar);
        recyclerView = findViewById(R.id.list);

        selectBar.setOnActionListener(this);

        // setup recycler
        adapter = new ProjectSurfaceAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * With update true, the space object returned by the database replaces the field; on failure
     * the method returns before the label changes, so the subtitle keeps the old type.
     */
    private void setSpaceType(Space.Placement type, boolean update) {
        if (update) {
            try {
                space = PicoDatabase.getInstance(this).setRoomType(space, type);
                hasChanges = true;

            } catch (Exception ex) {
                Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
                return;
            }
        }

        typeItem.setSubtitle(EnumLabels.getSpaceTypeLabel(this, type));
    }

    private void showNoteInput() {
        addNoteButton.setVisibility(View.GONE);
        noteLayout.setVisibility(View.VISIBLE);
    }

    // Open activity for surface
    private void openSurfaceActivity(Surface surface) {
        Intent intent = new Intent(this, ProjectSurfaceActivity.class);
        intent.putExtra("extraSurface", surface);
        // Request code 11 is handled in onActivityResult by replaceSurface.
        startActivityForResult(intent, 11);
    }

    //region Database

    /**
     * Creates a surface and inserts it into the database
     *
     * @return new empty surface or null on failure
     */
    private Surface createSurface() {
        try {
            // On any exception nothing is added, a toast is shown and null is returned, so
            // onAddSurfaceClick opens nothing.
            Surface newSurface = PicoDatabase.getInstance(this).createSurface(space);
            space.surfaces.add(newSurface);

            // The list is refreshed and then the select bar, since the list may just have stopped
            // being empty.
            adapter.notifyDataSetChanged();
            updateSelectBar();
            hasChanges = true;
            return newSurface;

        } catch (Exception ex) {
            Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }

        return null;
    }

    private void deleteSelectedSurfaces() {
        // backwards to avoid indexing shift
        for (int i = space.surfaces.size() - 1; i >= 0; i--) {
            Surface surface = space.surfaces.get(i);

            if (surface.selected) {
                // Each surface is deleted on its own, and one that fails stays in the list, still
                // selected. With A, B and C where A and C are selected, i=2 removes C, i=1 skips B
                // and i=0 removes A, leaving B.
                if (PicoDatabase.getInstance(this).deleteSurface(surface.id)) {
                    space.surfaces.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }

        // This is set even if no delete succeeded.
        hasChanges = true;

        // An empty list hides the select bar, so expanded mode is closed first.
        if (space.surfaces.isEmpty())
            selectBar.setExpanded(false, false);

        updateSelectBar();
    }

    private void saveTitle() {
        try {
            PicoDatabase.getInstance(this).renameRoom(space, searchToolbar.getTitle());
            hasChanges = true;

        } catch (Exception ex) {
            Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void saveNote() {
        try {
            PicoDatabase.getInstance(this).setRoomNote(space, noteEditText.getText().toString());
            hasChanges = true;

        } catch (Exception ex) {
            Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    //endregion

    // Replace the surface corresponding by id
    private void replaceSurface(Surface newSurface) {
        for (int i = 0; i < space.surfaces.size(); i++) {
            // Matching is by id; an unknown id changes nothing and leaves hasChanges as it was.
            if (newSurface.id == space.surfaces.get(i).id) {
                space.surfaces.set(i, newSurface);
                adapter.notifyDataSetChanged();
                hasChanges = true;
                return;
            }
        }
    }

    private void updateSelectBar() {
        selectBar.setVisibility(adapter.getSurfaces().isEmpty() ? View.GONE : View.VISIBLE);

        // Delete is enabled only in expanded mode with at least one surface selected.
        if (selectBar.getVisibility() == View.VISIBLE && selectBar.isExpanded())
            selectBar.deleteButton.setEnabled(adapter.countSelected() > 0);
    }

    //region Select Listener

    @Override
    public void onExpandedChanged(boolean enabled) {
        if (!enabled) {
            // Leaving select mode clears every selected flag, so the next session starts with
            // none.
            for (Surface s : adapter.getSurfaces())
                s.selected = false;
        }

        adapter.setSelectionMode(enabled);
        updateSelectBar();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectBar();
    }

    @Override
    public void onDelete() {
        DeleteConfirmDialog.ConfirmCallback callback = new DeleteConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                deleteSelectedSurfaces();
            }
        };

        if (!isFinishing()) {
            DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(this, R.string.delete_selected_surfaces, callback);
            confirmDialog.show();
        }
    }

    @Override
    public void onShare() {

    }

    //endregion

    //region Adapter Listener

    @Override
    public void onSurfaceClick(Surface surface) {
        openSurfaceActivity(surface);
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK)
            return;

        // Read for every request code but used only by case 11.
        Surface newSurface = (Surface) intent.getSerializableExtra("extraSurface");

        switch (requestCode) {
            case 11:
                replaceSurface(newSurface);
                break;
            case 10:
                // The index defaults to 0 and is used as a Placement ordinal, so 1 picks
                // values()[1], the constant listed second.
                int selectedIndex = intent.getIntExtra("extraSelectedIndex", 0);
                setSpaceType(Space.Placement.values()[selectedIndex], true);
                break;
        }
    }

    //region Click Handlers

    public void onAddNoteClick(View v) {
        showNoteInput();
        noteEditText.requestFocus();
        KeyboardUtils.showKeyboard(noteEditText);
    }

    public void onAddSurfaceClick(View v) {
        Surface newSurface = createSurface();

        if (newSurface != null)
            openSurfaceActivity(newSurface);
    }

    //endregion

    @Override
    public void onBackPressed() {
        // Title and note are saved before hasChanges is checked, because a save sets it and must
        // be included in the result.
        if (isTitleChanged())
            saveTitle();

        if (isNoteChanged())
            saveNote();

        if (hasChanges) {
            Intent intent = new Intent();
            // The whole space, with any replaced surfaces and new placement, goes back to the
            // caller under extraSpace.
            intent.putExtra("extraSpace", space);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    //region Click Handlers

    public void onCategoryTypeClick(View v) {
        Intent intent = new Intent(this, ListSelectActivity.class);
        intent.putExtra("extraTitle", getString(R.string.space_type));
        // The order of these labels must match Space.Placement, since the chosen index is turned
        // back into a Placement ordinal.
        intent.putExtra("extraItems", new String[]{
                getString(R.string.interior),
                getString(R.string.exterior)
        });
        // The current placement's ordinal becomes the default index, so the list opens on the
        // current type.
        intent.putExtra("extraDefIndex", space.placement.ordinal());

        // In this activity, request code 10 means the placement picker, handled in
        // onActivityResult.
        startActivityForResult(intent, 10);
    }

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_project_space);

        // Nothing can be shown without a space, so a missing extra fails at once.
        if (!getIntent().hasExtra("extraSpace"))
            throw new RuntimeException("extraSpace must be specified");

        space = (Space) getIntent().getSerializableExtra("extraSpace");

        bindViews();
        populateViews();
    }
}
