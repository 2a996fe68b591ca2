/*
 * A lazily created singleton renders a collection's swatches as equal vertical bands and keeps up
 * to 32 such bitmaps in an LRU cache, keyed by collection name and size. The first caller's
 * context fixes the singleton, which holds only the application context.
 */
package com.zalbevia.pico.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.LruCache;

import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;

import java.util.List;

/**
 * Renders a collection as a strip of its colours, one band per swatch, and keeps the recent ones.
 */
public final class PaletteBitmapCache {
    private static PaletteBitmapCache instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    private PaletteBitmapCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PaletteBitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new PaletteBitmapCache(context);
        }
        return instance;
    }

    public Bitmap getBitmap(SwatchCollection folder, int width, int height) throws Exception {
        // For example, a collection drawn at 200 by 40 gives the key name@200x40, and every later
        // caller with that key gets the same bitmap object.
        String key = folder.getFullName() + "@" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            // A failing load throws before anything is put in the cache.
            List<Swatch> swatches = PaletteRepository.loadPaints(context, folder).swatches;
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int count = swatches.size();
            for (int i = 0; i < count; i++) {
                paint.setColor(swatches.get(i).sRgb());
                // Float edges leave no gaps: 3 swatches at width 100 give bands 0 to 33.3, 33.3 to
                // 66.7 and 66.7 to 100.
                canvas.drawRect((float) width * i / count, 0, (float) width * (i + 1) / count, height, paint);
            }
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
