package com.zalbevia.pico.util.share;

import com.zalbevia.pico.swatch.SwatchList;

import java.io.Serializable;

/**
 * A shared collection: its name and its colours; passed to CollectionImportActivity as an intent
 * extra.
 */
public final class NamedCollection implements Serializable {
    /**
     * Null when the share had no "name" field.
     */
    public final String name;
    public final SwatchList colors;

    public NamedCollection(String name, SwatchList colors) {
        this.name = name;
        this.colors = colors;
    }
}
