/*
 * Background task that loads the paints of one swatch collection through PaletteRepository and
 * returns them as a SwatchList. The constructor is private, so instances come only from create.
 * Any exception becomes a null result with status 2.
 */
package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;

/**
 * Loads the paints of a folder, done on a background thread.
 */
public final class LoadPaintsTask extends BackgroundTask<SwatchList> {
    private final Context context;
    private final SwatchCollection collection;

    private LoadPaintsTask(Context context, SwatchCollection collection) {
        this.context = context;
        this.collection = collection;
    }

    public static LoadPaintsTask create(Context context, SwatchCollection collection) {
        return new LoadPaintsTask(context, collection);
    }

    @Override
    protected final SwatchList load() throws Exception {
        return PaletteRepository.loadPaints(context, collection);
    }
}
