/*
 * Formats epoch milliseconds as date strings with Joda-Time, using the default time zone and
 * locale.
 */
package com.zalbevia.pico.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateFormatter {
    /**
     * Two-digit day, full month name, four-digit year, separated by spaces.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("dd MMMM yyyy");

    @Deprecated
    private static final DateTimeFormatter TIME_DATE_FORMAT = DateTimeFormat.forPattern("h:mma, MMMM dd, yyyy");

    @Deprecated
    private static final DateTimeFormatter WEEKDAY_DATE_FORMAT = DateTimeFormat.forPattern("EEEE, MMMM d yyyy");

    /**
     * Formats with DATE_FORMAT, the only pattern this class uses.
     */
    public static String formatDate(long millis) {
        return DATE_FORMAT.print(new DateTime(millis));
    }

    /**
     * Builds a new formatter on every call; a malformed pattern throws IllegalArgumentException.
     */
    public static String formatWithPattern(long millis, String pattern) {
        return DateTimeFormat.forPattern(pattern).print(new DateTime(millis));
    }
}
