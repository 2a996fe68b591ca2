package com.zalbevia.pico.colorspace;

/**
 * ColorSpace represents an abstract specification for color conversion from the LAB color model.
 * It is used by {@link ColorConverter} for display conversions.
 */

public abstract class ColorSpace {
    public static final ColorSpace SRGB = new SrgbConverter();

    /**
     * Rounds, then clamps to 0..255. For example, 255.6 becomes 255 and -3.2 becomes 0.
     */
    protected static int clampToByte(double value) {
        return Math.min(Math.max((int) Math.round(value), 0), 255);
    }

    public abstract RgbColor toRgb(LabColor lab);
}
