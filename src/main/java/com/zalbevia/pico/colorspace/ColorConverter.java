/*
 * A process-wide singleton that caches one CmykLookupTable per profile key and produces display
 * RGB for swatches. labToCmyk reads the current profile key from AppSettings on every call and
 * loads that table lazily, so a changed setting applies on the next call. preloadTable lets
 * callers pay the loading cost early. For official swatches, a stored hex color for the active
 * profile takes precedence over computing one.
 */
package com.zalbevia.pico.colorspace;

import android.content.Context;
import android.graphics.Color;

import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides CMYK conversion,
 * and default + official Swatch display color generation.
 */

public final class ColorConverter {
    private static ColorConverter instance;
    private final Context context;

    private Map<String, CmykLookupTable> tables = new ConcurrentHashMap<>();

    /**
     * Only the context from the first getInstance call is kept; later contexts are ignored.
     */
    private ColorConverter(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so two threads asking for the same unloaded key parse the files only once. A
     * failed load stores nothing, so the next call tries again.
     */
    private synchronized void loadTable(String name) throws IOException {
        if (!tables.containsKey(name)) {
            tables.put(name, new CmykLookupTable(name, context));
        }
    }

    public static synchronized ColorConverter getInstance(Context context) {
        if (instance == null) {
            instance = new ColorConverter(context);
        }

        return instance;
    }

    public final void preloadTable() throws IOException {
        loadTable(AppSettings.getCmykProfileKey(context));
    }

    public final CmykColor labToCmyk(Swatch swatch) throws IOException {
        String key = AppSettings.getCmykProfileKey(context);
        loadTable(key);
        return new CmykColor(tables.get(key).toCmyk(swatch.lab));
    }

    public final RgbColor toDisplayRgb(Swatch swatch) {
        ColorSpace profile = AppSettings.getColorProfile(context);

        if (swatch instanceof OfficialSwatch) {
            OfficialSwatch official = (OfficialSwatch) swatch;

            if (profile instanceof SrgbConverter && official.displaySRgb != null) {
                // The stored strings are hex digits without '#'. parseColor yields a packed int
                // that RgbColor splits into channels. Any other profile, or a null string, falls
                // through to the computed color.
                return new RgbColor(Color.parseColor("#" + official.displaySRgb));
            } else if (profile instanceof AdobeRgbConverter && official.displayAdobeRgb != null) {
                return new RgbColor(Color.parseColor("#" + official.displayAdobeRgb));
            }
        }

        return profile.toRgb(swatch.lab);
    }
}
