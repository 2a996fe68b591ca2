/*
 * Landing screen that lists projects. A LoadProjectsTask fills ProjectListAdapter in the
 * background, and creating a project or an OK result from ProjectActivity triggers a reload. The
 * search toolbar filters the adapter. Expanding the select bar turns on selection mode, where
 * Project.favorite marks projects to delete after a confirm dialog. updateEmptyView and
 * updateSelectBar rerun after changes to keep the no-results view and the select bar in step with
 * the adapter.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadProjectsTask;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.ui.view.SelectBar;

import java.util.List;

public final class ProjectsLandingActivity
    extends DrawerActivity
    implements BackgroundTask.ResultListener<List<Project>>,
               ProjectListAdapter.OnProjectClickListener,
               SelectBar.SelectListener,
               SearchToolbar.SearchListener {

    /**
     * loadProjects cancels any earlier task before starting a new one, so results come from the
     * latest load request.
     */
    private LoadProjectsTask loadTask;

    private SearchToolbar searchToolbar;
    private SelectBar selectBar;
    private RecyclerView projectList;
    private LottieAnimationView progressView;
    private NoItemsView noItemsView;

    private ProjectListAdapter projectAdapter;

    private void cancelLoad() {
        if (loadTask != null) {
            // The field is cleared so a later cancelLoad does nothing.
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    private void openProject(Project project) {
        Intent intent = new Intent(this, ProjectActivity.class);
        intent.putExtra("extraProject", project);
        // Request code 10 is matched in onActivityResult to reload the list.
        startActivityForResult(intent, 10);
    }

    private void loadProjects() {
        cancelLoad();
        loadTask = new LoadProjectsTask(this);
        loadTask.setResultListener(this);
        loadTask.start();
    }

    /**
     * On success the list is reloaded and the new project returned so the caller can open it. On
     * failure a toast is shown and null returned.
     */
    private Project createProject() {
        try {
            Project project = PicoDatabase.getInstance(this).createProject();
            loadProjects();
            return project;
        }
        catch (Exception e) {
            Log.e("Pico-" + ProjectsLandingActivity.class.getSimpleName(), e.getMessage());
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private void deleteSelected() {
        // Iterates backwards so removeAt(i) never shifts an index still to be visited. Example:
        // selected projects at 1 and 3 are removed as 3, then 1. Only projects passing the current
        // filter are deleted, and a project whose database delete fails stays listed.
        for (int i = projectAdapter.getFilteredProjects().size() - 1; i >= 0; i -= 1) {
            Project proj = projectAdapter.getFilteredProjects().get(i);
            if (proj.favorite) {
                boolean success = PicoDatabase.getInstance(this).deleteProject(proj.id);
                if (success) {
                    projectAdapter.removeAt(i);
                }
            }
        }

        // When no projects remain at all, the bar is collapsed without animation.
        if (projectAdapter.getAllProjects().isEmpty()) {
            selectBar.setExpanded(false, false);
        }

        updateEmptyView();
        updateSelectBar();
    }

    private void updateSelectBar() {
        // The bar is hidden only when there are no projects at all; a filter that hides every row
        // leaves it visible.
        selectBar.setVisibility(
                projectAdapter.getAllProjects().isEmpty() ? View.GONE : View.VISIBLE);

        if (selectBar.getVisibility() == View.VISIBLE) {
            if (selectBar.isExpanded()) {
                // Delete is enabled only while the bar is expanded and at least one project is
                // selected.
                selectBar.deleteButton.setEnabled(projectAdapter.countSelected() > 0);
            }
        }
    }

    private void updateEmptyView() {
        // The no-results view appears only when a filter is active and hides every project; an
        // empty unfiltered list does not show it here.
        if (projectAdapter.getAllProjects() != null &&
                projectAdapter.hasFilter() &&
                projectAdapter.getItemCount() == 0) {

            noItemsView.setVisibility(View.VISIBLE);
            noItemsView.setImageAndText(R.drawable.ic_no_items_search, R.string.no_results);
        }
        else {
            noItemsView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        selectBar = findViewById(R.id.selectBar);
        projectList = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);

        searchToolbar.setOnActionListener(this);
        selectBar.setOnActionListener(this);

        projectAdapter = new ProjectListAdapter();
        projectAdapter.setListener(this);
        projectList.setAdapter(projectAdapter);
        projectList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**************************
     * Activity overrides
     *************************/

    @Override
    protected final void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);

        if (result == RESULT_OK && request == 10) {
            loadProjects();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_projects_landing);
        bindViews();
        loadProjects();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Stops any pending load when the screen is destroyed.
        cancelLoad();
    }

    /**************************
     * BackgroundTask.ResultListener<List<Project>>
     *************************/

    @Override
    public final void onResult(List<Project> projects, int result) {
        // A nonzero result code is ignored, so the adapter stays unchanged and the progress view
        // stays visible.
        if (result == 0) {
            projectAdapter.setProjects(projects);
            progressView.setVisibility(View.GONE);
            updateSelectBar();
        }
    }

    /**************************
     * ProjectListAdapter.OnProjectClickListener
     *************************/

    @Override
    public final void onProjectSelected(Project project) { openProject(project); }

    /**************************
     * SearchToolbar.SearchListener
     *************************/

    @Override
    public final void onSearch(String text) {
        projectAdapter.setFilterText(text);
        updateEmptyView();
        updateSelectBar();
    }

    /**************************
     * SelectBar.SelectListener
     *************************/

    @Override
    public final void onDelete() {
        // Deletion runs only after the user confirms in the dialog.
        DeleteConfirmDialog.ConfirmCallback callback = () -> deleteSelected();

        if (!isFinishing()) {
            new DeleteConfirmDialog(this, R.string.delete_selected_projects, callback).show();
        }
    }

    @Override
    public final void onExpandedChanged(boolean expanded) {
        // Collapsing clears favorite on all projects, including any hidden by the filter, before
        // selection mode is turned off.
        if (!expanded) {
            // Deselect anything selected when the bar is collapsed
            for (Project project : projectAdapter.getAllProjects()) {
                project.favorite = false;
            }
        }

        projectAdapter.setSelectionMode(expanded);
        updateSelectBar();
    }

    @Override
    public final void onSelectionChanged() {
        updateSelectBar();
    }

    @Override
    public final void onShare() {
    }

    /**************************
     * Interactions
     *************************/

    public final void onStartProjectClick(View view) {
        // Opens the new project only if creation succeeded.
        Project project = createProject();
        if (project != null) { openProject(project); }
    }
}
