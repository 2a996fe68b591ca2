/*
 * Background task that converts the given swatch to CMYK with ColorConverter. If the conversion
 * throws IOException, BackgroundTask catches it and the result listener gets null with status 2.
 */
package com.zalbevia.pico.task;

import android.content.Context;

import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.colorspace.CmykColor;
import com.zalbevia.pico.swatch.Swatch;

import java.io.IOException;

public final class LoadCmykTask extends BackgroundTask<CmykColor> {
    private final Context context;
    private final Swatch swatch;


    public LoadCmykTask(Context context, Swatch swatch) {
        this.context = context;
        this.swatch = swatch;
    }

    @Override
    protected final CmykColor load() throws IOException {
        return ColorConverter.getInstance(context).labToCmyk(swatch);
    }
}
