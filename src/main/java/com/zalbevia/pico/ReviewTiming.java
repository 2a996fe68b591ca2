/*
 * Holds two fixed durations, five and three days, in milliseconds.
 */
package com.zalbevia.pico;

import java.util.concurrent.TimeUnit;

public final class ReviewTiming
{
    /**
     * Equals 432,000,000 (5 × 86,400,000).
     */
    public static final long fiveDaysMillis = TimeUnit.DAYS.toMillis(5);
    public static final long threeDaysMillis = TimeUnit.DAYS.toMillis(3);
}
