package com.zalbevia.pico.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text helpers: colour tags in string resources, numbers, areas and dates.
 */
public final class TextFormat {
    /** Colour of the text between colour tags. */
    private static final int TAG_COLOR = Color.parseColor("#00897B");
    private static final String TAG_OPEN = "{", TAG_CLOSE = "}";

    public static CharSequence parseColorTags(String text) {
        return parseColorTags(text, false);
    }

    /**
     * Shows the text between "{" and "}" in the accent colour, and bold when asked; the braces
     * are dropped. An opening brace without a closing one is kept as it is.
     */
    public static Spanned parseColorTags(String text, boolean bold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf(TAG_OPEN, pos);
            // The close is searched from open + 1, so each "{" pairs with the next "}": "Tap
            // {Scan} now" gives "Tap Scan now" with "Scan" coloured. A "}" with no "{" before it
            // stays as text.
            int close = open < 0 ? -1 : text.indexOf(TAG_CLOSE, open + 1);
            if (close < 0) {
                builder.append(text.substring(pos));
                break;
            }
            // start is an offset in the output, which is shorter than the input by the braces
            // dropped so far.
            builder.append(text, pos, open);
            int start = builder.length();
            builder.append(text, open + 1, close);
            builder.setSpan(new ForegroundColorSpan(TAG_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Scanning resumes after the close, so tags do not nest: in "{a{b}c}" the colour
            // covers "a{b", and "c}" is plain.
            pos = close + 1;
        }
        return builder;
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** At most two decimals, without trailing zeros: 12.5 gives "12.5", 3.0 gives "3". */
    public static String formatNumber(float value) {
        // US symbols keep "." as the decimal point on every device: 3.14159 gives "3.14".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** An area in square metres, e.g. "12.5 m²". */
    public static Spanned formatArea(float area) {
        return new SpannableString(formatNumber(area) + " m\u00B2");
    }

    /** Trims the text and turns every run of white space into one space; null stays null. */
    public static String normalizeSpaces(String text) {
        // For example, "  a \n  b " gives "a b".
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }

    /** A date with an ordinal day, e.g. "3rd March 2024"; no date gives an empty text. */
    public static String ordinalDate(DateTime date) {
        if (date == null) {
            return "";
        }
        int day = date.getDayOfMonth();
        // Days 10 to 19 always take "th" (11th, 12th, 13th); otherwise the last digit decides:
        // 21st, 22nd, 23rd, 31st.
        String suffix = (day / 10 == 1) ? "th" : day % 10 == 1 ? "st" : day % 10 == 2 ? "nd" : day % 10 == 3 ? "rd" : "th";
        // The month name follows the default locale.
        return day + suffix + " " + DateTimeFormat.forPattern("MMMM yyyy").print(date);
    }
}
