package com.zalbevia.pico.util.share;

import com.zalbevia.pico.swatch.SwatchList;

import java.io.Serializable;

/**
 * Colours shared without a collection; passed to SwatchImportActivity as an intent extra.
 */
public final class SharedColorSet implements Serializable {
    /**
     * The swatches as fromJson decoded them: official ones as shared, user ones unsaved.
     */
    public final SwatchList colors;

    public SharedColorSet(SwatchList colors) {
        this.colors = colors;
    }
}
