/*
 * Formats epoch milliseconds as year-month-day in the default time zone, using a fresh formatter
 * on each call.
 */
package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The day of the time, e.g. "2024-05-01". */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
