/*
 * An immutable RGB triple, built from components or from a packed color int whose alpha is
 * dropped, with CSV and hex formatting.
 */
package com.zalbevia.pico.colorspace;

import android.graphics.Color;

import java.io.Serializable;

public final class RgbColor implements Serializable {
    public final int red, green, blue;

    public RgbColor(int rgb) {
        this(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public RgbColor(int r, int g, int b) {
        red = r;
        green = g;
        blue = b;
    }

    public final String toCsvString() {
        return red + ", " + green + ", " + blue;
    }

    public final String toHexString() {
        // Each component prints as two uppercase hex digits, so (255, 128, 0) becomes "#FF8000".
        return String.format("#%02X%02X%02X", red, green, blue);
    }

    @Override
    public String toString() {
        return "r=" + red + ", g=" + green + ", b=" + blue;
    }
}
