package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.FolderIndex;

import java.io.IOException;

/**
 * Loads a FolderIndex, done on a background thread.
 */
public final class LoadFolderIndexTask extends BackgroundTask<FolderIndex> {

    private final Context context;

    /**
     * Loads every folder into a FolderIndex; an IOException yields status 2 and null.
     */
    public LoadFolderIndexTask(Context context) {
        this.context = context;
    }

    @Override
    protected final FolderIndex load() throws IOException {
        // The task keeps no result of its own, so each call to load goes to PaletteRepository
        // again.
        return PaletteRepository.loadFolderIndex(context);
    }
}
