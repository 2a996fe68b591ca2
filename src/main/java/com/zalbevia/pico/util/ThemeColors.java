/*
 * Chooses light or dark theme colours for text, accents and dividers drawn over a swatch or a raw
 * sRGB colour. Accent, divider and code colours follow the swatch's own isDark. The text colours
 * instead compute luminance from the sRGB int and count a value of 153 or below as dark.
 */
package com.zalbevia.pico.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.Swatch;

public final class ThemeColors {

    public static int getAccentColor(Context context, Swatch swatch) {
        return ContextCompat.getColor(context, swatch.isDark() ? R.color.accent_dark : R.color.accent_light);
    }

    public static int getDivider1Color(Context context, Swatch swatch) {
        return ContextCompat.getColor(context, swatch.isDark() ? R.color.divider_1_dark : R.color.divider_1_light);
    }

    public static int getDivider2Color(Context context, Swatch swatch) {
        return ContextCompat.getColor(context, swatch.isDark() ? R.color.divider_2_dark : R.color.divider_2_light);
    }

    public static int getText1Color(Context context, int color) {
        return ContextCompat.getColor(context, ThemeColors.isDark(color) ? R.color.text_1_dark : R.color.text_1_light);
    }

    public static int getSwatchText1Color(Context context, Swatch swatch) {
        return getText1Color(context, swatch.sRgb());
    }

    public static int getText2Color(Context context, int color) {
        return ContextCompat.getColor(context, ThemeColors.isDark(color) ? R.color.text_2_dark : R.color.text_2_light);
    }

    public static int getSwatchText2Color(Context context, Swatch swatch) {
        return getText2Color(context, swatch.sRgb());
    }

    public static int getCodeTextColor(Context context, Swatch swatch) {
        return ContextCompat.getColor(context, swatch.isDark() ? R.color.text_code_dark : R.color.text_code_light);
    }

    public static boolean isBlack(int sRgb) {
        return sRgb == Color.BLACK;
    }

    /**
     * For example, pure red gives 255 × 0.2126 ≈ 54.2, which counts as dark, while pure green
     * gives 255 × 0.7152 ≈ 182.4, which counts as light.
     */
    public static boolean isDark(int sRgb) {
        return luminance(sRgb) <= 153;
    }

    // Relative luminance on a 0-255 scale.
    private static double luminance(int color) {
        // The Rec. 709 weights are applied straight to the 0–255 channel values, and alpha is
        // ignored.
        return Color.red(color) * 0.2126
                + Color.green(color) * 0.7152
                + Color.blue(color) * 0.0722;
    }
}
