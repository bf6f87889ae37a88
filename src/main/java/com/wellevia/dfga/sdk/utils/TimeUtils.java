package com.wellevia.dfga.sdk.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * The time the given number of days before now, in milliseconds.
     */
    public static long getTimestampDaysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Whether both times fall on the same local calendar day.
     */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
