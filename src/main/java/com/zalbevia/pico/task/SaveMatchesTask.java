/*
 * Finds paints similar to one swatch within the collections chosen in AppSettings, using
 * PaintMatcher, and stores the weighted matches with the given timestamp. Where they go depends on
 * the swatch's owner: user swatches are written through PicoDatabase, all others are set on the
 * swatch object. The result is always null, so callers learn of failure only through status 2.
 */
package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaintMatcher;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.swatch.WeightedSwatch;

import java.util.List;

/**
 * Saves matches for a given Swatch.
 */
public final class SaveMatchesTask extends BackgroundTask<Void> {
    private final Context context;
    private final Swatch swatch;
    private final long timestamp;

    public SaveMatchesTask(Context context, Swatch swatch, long timestamp) {
        this.context = context;
        this.swatch = swatch;
        this.timestamp = timestamp;
    }

    @Override
    protected final Void load() throws Exception {
        List<SwatchCollection> matchedCollections = AppSettings.getMatchCollections(context);

        List<WeightedSwatch> weightedMatches = PaintMatcher
                .getInstance(context).findSimilar(swatch, matchedCollections);

        // Only a User-owned swatch is cast to UserSwatch for the database update; other owners
        // keep the matches on the in-memory swatch.
        if (swatch.owner() == SwatchCollection.Owner.User) {
            PicoDatabase.getInstance(context)
                    .updateSwatchMatches((UserSwatch) swatch, weightedMatches, timestamp);
        } else {
            swatch.setMatches(weightedMatches, timestamp);
        }

        return null;
    }
}
