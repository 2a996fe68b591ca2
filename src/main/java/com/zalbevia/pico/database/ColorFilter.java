/*
 * Decides whether a swatch passes a case-insensitive text search and an optional set of color
 * families. matches requires both tests to pass. An empty search or an empty family list lets
 * every swatch through that test. Families are worked out from the swatch's sRGB color converted
 * to hue, saturation and value, with hue in degrees from 0 to 360 and the other two from 0 to 1.
 */
package com.zalbevia.pico.database;

import android.graphics.Color;

import com.zalbevia.pico.swatch.Swatch;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a container for filter settings
 */
public final class ColorFilter {
    private String searchText = null;
    private List<ColorFamily> families = new ArrayList<>();

    /**
     * searchText is already lowercased by setSearchText, so only the swatch fields need
     * lowercasing. A match in any one of name, code or page is enough.
     */
    private boolean matchesSearch(Swatch swatch) {
        if (searchText == null || searchText.isEmpty()) {
            return true;
        }
        if (swatch.hasName() && swatch.name.toLowerCase().contains(searchText)) {
            return true;
        }
        if (swatch.code != null && swatch.code.toLowerCase().contains(searchText)) {
            return true;
        }
        if (swatch.page != null && swatch.page.toLowerCase().contains(searchText)) {
            return true;
        }
        return false;
    }

    /**
     * Favorite is checked before the color tests, so a favorite swatch matches Favorite whatever
     * its color. Dark and gray colors are claimed by Black or White before hue is looked at, so a
     * near-gray swatch never falls into a hue family.
     */
    private static boolean matchesFamily(Swatch swatch, float hue, float saturation, float value, ColorFamily family) {
        if (family == ColorFamily.Favorite && swatch.isFavorite()) {
            return true;
        }
        // && binds tighter than ||, so this is Black for a dark gray or for any color with value
        // up to 0.3. For example, hsv (200, 0.6, 0.25) is Black, while (200, 0.6, 0.7) goes on to
        // Blue.
        if (saturation <= 0.1 && value <= 0.5 || value <= 0.3) {
            if (family == ColorFamily.Black) {
                return true;
            }
            return false;
        } else if (saturation <= 0.1 && value > 0.5) {
            if (family == ColorFamily.White) {
                return true;
            }
            return false;
        } else if (family == ColorFamily.Red && (hue <= 15 || hue > 315)) {
            return true;
        } else if (family == ColorFamily.Orange && hue > 15 && hue <= 45) {
            return true;
        } else if (family == ColorFamily.Yellow && hue > 45 && hue <= 75) {
            return true;
        } else if (family == ColorFamily.Green && hue > 75 && hue <= 175) {
            return true;
        } else if (family == ColorFamily.Blue && hue > 175 && hue <= 250) {
            return true;
        } else {
            if (family == ColorFamily.Purple && hue > 250 && hue <= 315) {
                return true;
            }
            return false;
        }
    }

    /**
     * A swatch passes if it fits any one of the selected families. The HSV conversion is done once
     * and reused for each family.
     */
    private boolean matchesFamilies(Swatch s) {
        if (families.isEmpty()) {
            return true;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(s.sRgb(), hsv);
        for (ColorFamily family : families) {
            if (matchesSearch(s) && matchesFamily(s, hsv[0], hsv[1], hsv[2], family)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasActiveFilter() {
        if (!families.isEmpty()) {
            return true;
        }
        if (searchText != null && !searchText.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Determines if the swatch passed in matches the filter's settings.
     *
     * @param swatch the swatch to check
     * @return true if matches, false if not
     */
    public boolean matches(Swatch swatch) {
        return matchesSearch(swatch) && matchesFamilies(swatch);
    }

    /**
     * Set search text
     *
     * @param searchText the searchText to set
     */
    public void setSearchText(String searchText) {
        // searchText must be non-null. Text of only spaces trims to empty and so turns the search
        // off.
        this.searchText = searchText.trim().toLowerCase();
    }

    /**
     * Sets the families property
     *
     * @param families the families to set
     */
    public void setFamilies(List<ColorFamily> families) {
        // Keeps the caller's list itself, so later changes to that list change the filter. It must
        // not be null, because isEmpty is called on it.
        this.families = families;
    }

    public enum ColorFamily {
        White,
        Black,
        Purple,
        Blue,
        Yellow,
        Red,
        Orange,
        Green,
        /**
         * This is not a hue range. It matches only swatches flagged as favorite.
         */
        Favorite
    }
}
