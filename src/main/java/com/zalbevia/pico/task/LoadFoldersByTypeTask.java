/*
 * Background task that lists the folders of the given folder types through PaletteRepository. Any
 * exception it throws is turned by BackgroundTask into a null result with status 2.
 */
package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.SwatchCollection;

import java.util.List;

/**
 * Loads the folders of the given types, done on a background thread.
 */
public final class LoadFoldersByTypeTask extends BackgroundTask<List<SwatchCollection>> {

    private final Context context;
    private final PaletteRepository.FolderType[] types;

    /**
     * Varargs lets callers pass any number of types; with none, an empty array is handed to
     * listFoldersOf.
     */
    public LoadFoldersByTypeTask(Context context, PaletteRepository.FolderType... types) {
        this.context = context;
        this.types = types;
    }

    @Override
    protected final List<SwatchCollection> load() throws Exception {
        return PaletteRepository.listFoldersOf(context, types);
    }
}
