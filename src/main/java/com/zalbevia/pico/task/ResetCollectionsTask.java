package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.database.PaletteRepository;

/**
 * Warms up on a background thread by listing the official collection folders (the result is
 * discarded) and preloading the ColorConverter table. The result is always null, so failure shows
 * only as status 2.
 */
public final class ResetCollectionsTask extends BackgroundTask<Void> {
    private final Context context;

    public ResetCollectionsTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Void load() throws Exception {
        PaletteRepository.listFolders(context, PaletteRepository.FolderType.OfficialCollections);
        ColorConverter.getInstance(context).preloadTable();
        return null;
    }
}
