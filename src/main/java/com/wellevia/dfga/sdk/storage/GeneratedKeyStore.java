/*
 * Keeps four persistent integer counters, for API calls, generated events, events saved to the
 * database and uploaded events, in a single private preferences file opened lazily from the first
 * context given. Each update reads the value, adds to it and writes it under the class lock,
 * followed by a synchronous commit, so calls return only after the write. Readers see 0 for a
 * counter never written.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录SDK接口调用次数、生成事件数、入库事件数及上传事件数
 */
public class GeneratedKeyStore {
    private static SharedPreferences prefs;

    private static synchronized void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("generated_keys_SDK_TYPE_GAME", Context.MODE_PRIVATE);
        }
    }

    public static synchronized void incrementApiCalls(Context context) {
        ensurePrefs(context);
        int value = prefs.getInt("key_called_sdk_api_SDK_TYPE_GAME", 0);
        value++;
        prefs.edit().putInt("key_called_sdk_api_SDK_TYPE_GAME", value).commit();
    }

    /**
     * Reads through the same lock, so it never sees a half-finished increment.
     */
    public static synchronized int getApiCalls(Context context) {
        ensurePrefs(context);
        return prefs.getInt("key_called_sdk_api_SDK_TYPE_GAME", 0);
    }

    public static synchronized void incrementGeneratedEvents(Context context) {
        ensurePrefs(context);
        int value = prefs.getInt("key_generated_events_SDK_TYPE_GAME", 0);
        value++;
        prefs.edit().putInt("key_generated_events_SDK_TYPE_GAME", value).commit();
    }

    public static synchronized int getGeneratedEvents(Context context) {
        ensurePrefs(context);
        return prefs.getInt("key_generated_events_SDK_TYPE_GAME", 0);
    }

    public static synchronized void incrementSavedToDb(Context context) {
        ensurePrefs(context);
        int value = prefs.getInt("key_saved_to_db_SDK_TYPE_GAME", 0);
        value++;
        prefs.edit().putInt("key_saved_to_db_SDK_TYPE_GAME", value).commit();
    }

    public static synchronized int getSavedToDb(Context context) {
        ensurePrefs(context);
        return prefs.getInt("key_saved_to_db_SDK_TYPE_GAME", 0);
    }

    /**
     * Adds the given count rather than one, so a batch of uploads is recorded with a single write;
     * a negative count lowers the total.
     */
    public static synchronized void addUploadedEvents(Context context, int uploaded) {
        ensurePrefs(context);
        int value = prefs.getInt("key_events_uploaded_events_SDK_TYPE_GAME", 0);
        value += uploaded;
        prefs.edit().putInt("key_events_uploaded_events_SDK_TYPE_GAME", value).commit();
    }

    public static synchronized int getUploadedEvents(Context context) {
        ensurePrefs(context);
        return prefs.getInt("key_events_uploaded_events_SDK_TYPE_GAME", 0);
    }
}
