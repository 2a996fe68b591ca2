/*
 * Background task that reads the saved paint compare pairs from PicoDatabase off the main thread
 * and returns them as the task result to the result listener.
 */
package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.database.PicoDatabase;

import java.util.List;

public final class LoadComparePairsTask extends BackgroundTask<List<PaintPair>> {

    private final Context context;

    public LoadComparePairsTask(Context context) {
        this.context = context;
    }

    @Override
    protected final List<PaintPair> load() {
        return PicoDatabase.getInstance(context).loadComparePairs();
    }
}
