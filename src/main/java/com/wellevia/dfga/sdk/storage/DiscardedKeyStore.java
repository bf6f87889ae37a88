/*
 * Keeps a persistent count for each discarded event key in the private preferences file
 * "discarded_key", opened lazily from the first context passed in.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 被淘汰的事件ID计数持久化存储类
 */
public class DiscardedKeyStore {
    private static SharedPreferences prefs;

    private static synchronized void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("discarded_key", Context.MODE_PRIVATE);
        }
    }

    public static synchronized void increment(Context context, String key) {
        ensurePrefs(context);
        int value = prefs.getInt(key, 0);
        value++;
        // commit writes synchronously, and the class lock makes the read, increment and write
        // atomic within this process.
        prefs.edit().putInt(key, value).commit();
    }

    public static synchronized Map<String, Integer> getAll(Context context) {
        ensurePrefs(context);
        // The cast holds only while every value was written by increment.
        return (Map<String, Integer>) prefs.getAll();
    }

    public static synchronized void clear(Context context) {
        ensurePrefs(context);
        prefs.edit().clear().commit();
    }
}
