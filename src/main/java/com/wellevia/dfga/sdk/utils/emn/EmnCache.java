package com.wellevia.dfga.sdk.utils.emn;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.wellevia.dfga.sdk.net.JsonUtils;

import java.util.Map;

/**
 * The last collected emulator signs, kept in preferences as JSON.
 */
public class EmnCache {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dfga_emn", Context.MODE_PRIVATE);
    }

    /**
     * The cached map, or null when none is stored.
     */
    public static Map<String, String> get(Context context) {
        return JsonUtils.fromJsonWithType(getPrefs(context).getString("emn", ""),
                new TypeToken<Map<String, String>>() {
                });
    }

    public static void save(Context context, Map<String, String> emn) {
        getPrefs(context).edit().putString("emn", JsonUtils.mapToJson(emn)).commit();
    }

    public static void clear(Context context) {
        getPrefs(context).edit().clear().commit();
    }
}
