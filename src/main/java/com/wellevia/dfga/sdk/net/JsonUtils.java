/*
 * Wraps Gson and org.json. The two parse helpers return null instead of throwing on bad input.
 * toJson writes nulls, skips HTML escaping and applies ExcludeAnnotationStrategy. mapToJson and
 * getJsonString are the helpers the monitors use to build count keys and read them back.
 */
package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.exclusion.ExcludeAnnotationStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json tools.
 */
public class JsonUtils {


    /**
     * 只解析带@Expose注解的字段
     */
    public static <T> T fromJsonWithType(String str, TypeToken<T> type) {
        // Returns null on any parse failure, and also when Gson itself yields null.
        T data = null;
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            data = gson.fromJson(str, type.getType());
        } catch (Exception ignored) {

        }

        return data;
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        T data = null;
        try {
            // Plain Gson reads every field, unlike fromJsonWithType. Any exception gives null.
            data = new Gson().fromJson(json, clz);

        } catch (Exception e) {
        }

        return data;
    }

    public static <T> String toJson(T object) {

        // A null object gives "" rather than the JSON text "null".
        if (null == object) {
            return "";
        }
        //加上过滤不用的字段
        ExcludeAnnotationStrategy strategy = new ExcludeAnnotationStrategy();

        return new GsonBuilder()
                .serializeNulls()
                //过滤掉html的转义
                .disableHtmlEscaping()
                .setExclusionStrategies(strategy)
                .create()
                .toJson(object);
    }

    public static String mapToJson(Map<String, String> map) {
        // A null or empty map gives "{}".
        if (map == null || map.size() < 1) {
            return "{}";
        }
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * Returns "" when the text is not valid JSON or the key is absent. Android's getString turns
     * non-string values into text, so 7 becomes "7".
     */
    public static String getJsonString(String json, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            value = jsonObject.getString(key);
        } catch (JSONException ignored) {
        }
        return value;
    }
}
