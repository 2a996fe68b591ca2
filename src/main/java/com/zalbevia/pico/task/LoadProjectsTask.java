package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;

import java.util.List;

/**
 * Loads the projects list.
 */
public final class LoadProjectsTask extends BackgroundTask<List<Project>> {

    private final Context context;

    public LoadProjectsTask(Context context) {
        this.context = context;
    }

    /**
     * Loads the saved projects for the projects list.
     */
    @Override
    protected final List<Project> load() {
        // Like LoadComparePairsTask, load declares no checked exception, because loadProjects is
        // called directly.
        return PicoDatabase.getInstance(context).loadProjects();
    }
}
