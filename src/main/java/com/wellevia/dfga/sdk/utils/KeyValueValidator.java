/*
 * Checks an event key and a string map against naming rules and returns the first APIErrorCode
 * that fails, or API_OK when everything passes.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import java.util.Map;

public class KeyValueValidator {
    public static int validateKeyValue(String key, Map<String, String> map) {
        // The key is checked first: a null or empty key, or one starting with "$", is rejected
        // before its length is checked.
        if (TextUtils.isEmpty(key) || key.startsWith("$")) {
            return APIErrorCode.INVALID_KEY_PREFIX;
        }
        if (key.length() > 50) {
            return APIErrorCode.KEY_IS_TOO_LONG;
        }
        return validateMap(map);
    }

    private static int validateMap(Map<String, String> map) {
        // The map, its keys and its values must be non-null. Entries are checked in iteration
        // order, and within an entry the prefix is checked before the length, so a 51-character
        // key starting with "$" gives INVALID_KEY_PREFIX.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().startsWith("$")) {
                return APIErrorCode.INVALID_KEY_PREFIX;
            }
            if (entry.getValue().startsWith("$")) {
                return APIErrorCode.INVALID_VALUE_PREFIX;
            }
            if (entry.getKey().length() > 50) {
                return APIErrorCode.KEY_IS_TOO_LONG;
            }

        }

        return APIErrorCode.API_OK;
    }
}
