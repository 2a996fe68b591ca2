/*
 * An immutable holder of four CMYK components taken from the first four entries of an array, with
 * percent and debug formatting.
 */
package com.zalbevia.pico.colorspace;

import java.io.Serializable;

public final class CmykColor implements Serializable {
    public final float cyan, magenta, yellow, black;

    public CmykColor(float[] cmyk) {
        cyan = cmyk[0];
        magenta = cmyk[1];
        yellow = cmyk[2];
        black = cmyk[3];
    }

    public final String toPercentString() {
        // Components are read as fractions and rounded one by one, so 0.254 shows as 25%.
        return String.format("%d%%, %d%%, %d%%, %d%%", Math.round(cyan * 100), Math.round(magenta * 100),
                Math.round(yellow * 100), Math.round(black * 100));
    }

    @Override
    public String toString() {
        return "c=" + cyan + ", m=" + magenta + ", y=" + yellow + ", k=" + black;
    }
}
