/*
 * Counts events per key for the current day in a private SharedPreferences file and decides, on
 * each increment, whether that event should be converted. Keys come from buildKey as an app id
 * joined to an event number. The "dc_date" timestamp marks the day being counted; the first
 * increment on a later day clears every counter before counting. One shared instance is built from
 * the first Context passed to getInstance, and every method that touches prefs is synchronized on
 * it.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DailyCounter {
    /**
     * Created once; Contexts passed to getInstance after the first are ignored.
     */
    private static DailyCounter instance;

    private SharedPreferences prefs;

    private DailyCounter(Context context) {
        prefs = context.getSharedPreferences("down_converter", Context.MODE_PRIVATE);
        getEditor().apply();
    }

    public static synchronized DailyCounter getInstance(Context context) {
        if(instance == null) {
            instance = new DailyCounter(context);
        }

        return instance;
    }

    /**
     * Joins the two parts with an underscore, e.g. appId "abc" and event 7 give "abc_7".
     */
    public static String buildKey(String appId, int eventName) {
        StringBuilder key = new StringBuilder();
        key.append(appId).append("_").append(eventName);

        return key.toString();
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    private synchronized boolean hasConvertDate() {
        return prefs.contains("dc_date");
    }

    private synchronized void checkDailyReset() {
        long now = System.currentTimeMillis();
        if(hasConvertDate()) {
            long lastStamp = getConvertDate();

            if(!TimeUtils.isSameDay(lastStamp, now)) {
                // clear() also removes "dc_date", so the stamp must be written after it; swapping
                // these two commits would wipe the new stamp.
                getEditor().clear().commit();
                getEditor().putLong("dc_date", now).commit();
            }
        } else {
            // First use ever: only the day stamp is written, and nothing is cleared.
            getEditor().putLong("dc_date", now).commit();
        }
    }

    private synchronized long getConvertDate() {
        return prefs.getLong("dc_date", -1);
    }

    private synchronized void putCount(String key, int count) {
        getEditor().putInt(key, count).commit();
    }

    public synchronized int getCount(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * 尝试递增计数器,并返回是否送转化 每组合每天限制100次，超过后每100次转化一次 eg: 100, 200, 300..
     *
     * @param key
     * @return
     */
    public synchronized boolean tryIncrementCount(String key) {
        // Must run before reading the count, so that a count from a previous day is not carried
        // into today.
        checkDailyReset();
        int count = getCount(key);
        count++;
        putCount(key, count);

        // The first 100 increments of the day all convert; after that only exact multiples do,
        // e.g. 150 gives false and 200 gives true.
        if(count <= 100) {
            return true;
        }

        if(count % 100 == 0) {
            return true;
        }

        return false;
    }
}
