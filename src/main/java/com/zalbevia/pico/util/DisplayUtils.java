/*
 * Converts density-independent and scale-independent sizes to pixels using the context's display
 * metrics, and draws random integers from one shared generator.
 */
package com.zalbevia.pico.util;

import android.content.Context;
import android.util.TypedValue;

import java.util.Random;

public final class DisplayUtils {
    private static final Random random = new Random();

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // Needs max to be at least min; for example, 1 and 6 give nextInt(6), which yields 0 to 5,
        // shifted to 1 to 6.
        return min + random.nextInt(max - min + 1);
    }
}
