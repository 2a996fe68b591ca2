/*
 * Edits one project passed in the extraProject extra: its title in the search toolbar, a free-text
 * note, and a filterable, selectable list of its spaces. Title and note edits are compared with
 * the project and written to PicoDatabase only when leaving by back, while adding and deleting
 * spaces are written at once. Tapping or adding a space opens ProjectSpaceActivity with request
 * code 10, and the space it sends back replaces the one with the same id. Each successful write
 * calls setResult(RESULT_OK) with no data, so the caller learns only that something changed.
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
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.ProjectFilterBar;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.util.KeyboardUtils;

import java.util.List;

/**
 * Shows information about a project
 */
public final class ProjectActivity extends BaseActivity implements ProjectFilterBar.FilterListener, ProjectSpaceAdapter.SpaceListener {

    // Views
    private SearchToolbar searchToolbar;
    private View addNoteButton;
    private View noteLayout;
    private EditText noteEditText;
    private ProjectFilterBar filterBar;
    private RecyclerView recyclerView;

    // Data
    private Project project;
    private ProjectSpaceAdapter adapter;

    /**
     * An empty title and a null name count as equal; otherwise any difference counts, so a title
     * typed for an unnamed project returns true because equals(null) is false.
     */
    private boolean isTitleChanged() {
        if (searchToolbar.getTitle().length() == 0 && project.name == null)
            return false;

        return !searchToolbar.getTitle().equals(project.name);
    }

    /**
     * Same rule as for the title: an empty note matches a null description, and anything else is
     * compared as text.
     */
    private boolean isNoteChanged() {
        if (noteEditText.length() == 0 && project.description == null)
            return false;

        return !noteEditText.getText().toString().equals(project.description);
    }

    private void populateViews() {
        searchToolbar.setTitle(project.name);
        noteEditText.setText(project.description);

        // The note area is revealed only when a description already exists; otherwise the add-note
        // button stays.
        if (noteEditText.length() > 0)
            showNoteInput();

        // The adapter gets the spaces before updateFilterBar, which reads them to decide
        // visibility.
        adapter.setSpaces(project.spaces);
        updateFilterBar();
    }

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        addNoteButton = findViewById(R.id.btnAddNote);
        noteLayout = findViewById(R.id.layNote);
        noteEditText = findViewById(R.id.txtNote);
        filterBar = findViewById(R.id.filterBar);
        recyclerView = findViewById(R.id.list);

        filterBar.setOnActionListener(this);

        // setup recycler
        adapter = new ProjectSpaceAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void showNoteInput() {
        addNoteButton.setVisibility(View.GONE);
        noteLayout.setVisibility(View.VISIBLE);
    }

    // Open activity for space
    private void openSpaceActivity(Space space) {
        Intent intent = new Intent(this, ProjectSpaceActivity.class);
        intent.putExtra("extraSpace", space);
        // Request code 10 is matched in onActivityResult, which swaps in the space the child
        // activity returns.
        startActivityForResult(intent, 10);
    }

    //region Database

    /**
     * Creates a space and inserts it into the database
     *
     * @return new empty space or null on failure
     */
    private Space createSpace() {
        try {
            // On any exception the space is not added, a toast is shown and null is returned, so
            // onAddSpaceClick opens nothing.
            Space newSpace = PicoDatabase.getInstance(this).createRoom(project);
            project.spaces.add(newSpace);

            adapter.setSpaces(project.spaces);
            updateFilterBar();
            setResult(RESULT_OK);

            return newSpace;

        } catch (Exception ex) {
            Log.e("Pico-" + ProjectActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }

        return null;
    }

    private void deleteSelectedSpaces() {
        List<Space> selected = adapter.getSelectedSpaces();

        // The list changes only when deleteRooms reports success; on false nothing is removed and
        // a toast is shown.
        if (PicoDatabase.getInstance(this).deleteRooms(selected)) {
            adapter.deleteSelected();
            setResult(RESULT_OK);

            // With no spaces left the filter bar hides, so select mode is collapsed first.
            if (project.spaces.isEmpty())
                filterBar.setSelectExpanded(false, false);

            updateFilterBar();

        } else {
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void saveTitle() {
        try {
            PicoDatabase.getInstance(this).renameProject(project, searchToolbar.getTitle());
            setResult(RESULT_OK);

        } catch (Exception ex) {
            Log.e("Pico-" + ProjectActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void saveNote() {
        try {
            PicoDatabase.getInstance(this).setProjectNote(project, noteEditText.getText().toString());
            setResult(RESULT_OK);

        } catch (Exception ex) {
            Log.e("Pico-" + ProjectActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    //endregion

    // Replace the space corresponding by id
    private void replaceSpace(Space newSpace) {
        // Matching is by id, not by object; an unknown id leaves both the list and the result
        // untouched.
        for (int i = 0; i < project.spaces.size(); i++) {
            if (newSpace.id == project.spaces.get(i).id) {
                project.spaces.set(i, newSpace);
                adapter.setSpaces(project.spaces);
                setResult(RESULT_OK);
                return;
            }
        }
    }

    private void updateFilterBar() {
        // The bar is hidden whenever the adapter has no spaces.
        filterBar.setVisibility(adapter.getSpaces().isEmpty() ? View.GONE : View.VISIBLE);

        if (filterBar.getVisibility() == View.VISIBLE && filterBar.isSelectExpanded()) {
            // enable selection action buttons
            int selectedCount = adapter.getSelectedSpaces().size();
            // Share and delete are enabled only when at least one space is selected: with two
            // selected both are enabled, with zero both are disabled.
            filterBar.shareButton.setEnabled(selectedCount > 0);
            filterBar.deleteButton.setEnabled(selectedCount > 0);
        }
    }

    //region Select Listener

    @Override
    public void onSelectionChanged() {
        updateFilterBar();
    }

    @Override
    public void onDelete() {
        DeleteConfirmDialog.ConfirmCallback callback = new DeleteConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                deleteSelectedSpaces();
            }
        };

        // No dialog is shown while the activity is finishing, and deletion runs only from
        // onConfirm.
        if (!isFinishing()) {
            DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(this, R.string.delete_selected_spaces, callback);
            confirmDialog.show();
        }
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onSelectModeChanged(boolean enabled) {
        if (!enabled) {
            for (Space space : adapter.getSpaces())
                space.favorite = false;
        }

        adapter.setSelectionMode(enabled);
        updateFilterBar();
    }

    @Override
    public void onFilterChanged(List<Space.Placement> types) {
        // The filter goes to the adapter first, because updateFilterBar then reads the adapter's
        // spaces.
        adapter.setTypeFilter(types);
        updateFilterBar();
    }

    //endregion

    //region Adapter Listener

    @Override
    public void onSpaceClick(Space space) {
        openSpaceActivity(space);
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or unchanged results are ignored, since ProjectSpaceActivity sets RESULT_OK
        // only when it has changes.
        if (resultCode != RESULT_OK)
            return;

        Space newSpace = (Space) intent.getSerializableExtra("extraSpace");

        switch (requestCode) {
            case 10:
                replaceSpace(newSpace);
                break;
        }
    }

    //region Click Handlers

    public void onAddNoteClick(View v) {
        showNoteInput();
        noteEditText.requestFocus();
        KeyboardUtils.showKeyboard(noteEditText);
    }

    public void onAddSpaceClick(View v) {
        // A new space is opened for editing at once; if createSpace returned null, nothing opens.
        Space space = createSpace();
        if (space != null)
            openSpaceActivity(space);
    }

    //endregion

    @Override
    public void onBackPressed() {
        // Saving happens before super.onBackPressed, so the result is set before the activity
        // finishes.
        if (isTitleChanged())
            saveTitle();

        if (isNoteChanged())
            saveNote();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_project);

        // Without a project nothing can be shown, so a missing extra fails right away.
        if (!getIntent().hasExtra("extraProject"))
            throw new RuntimeException("extraProject must be specified");

        project = (Project) getIntent().getSerializableExtra("extraProject");

        // Views must be bound before populateViews fills them.
        bindViews();
        populateViews();
    }
}
