package com.helpshift.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats a time in milliseconds for a list row: the time of day for today, else the date.
 */
public final class TimeFormatter {
    public static String format(long timeMillis) {
        DateFormat format = DateUtils.isToday(timeMillis) ? DateFormat.getTimeInstance(DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(new Date(timeMillis));
    }
}
