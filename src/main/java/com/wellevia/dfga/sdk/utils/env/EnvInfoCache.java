package com.wellevia.dfga.sdk.utils.env;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.emn.EmnCache;
import com.wellevia.dfga.sdk.utils.emn.EmnCollector;

import java.util.Map;

public class EnvInfoCache {

    /**
     * The number of emulator signs found, from the cached signs or, before any are cached, from a
     * fresh collection.
     */
    public static int getEmulatorIndex(Context context) {
        Map<String, String> signs = EmnCache.get(context);
        if (signs == null) {
            signs = EmnCollector.collect(context);
        }
        int index = 0;
        for (String value : signs.values()) {
            if ("1".equals(value)) {
                index++;
            }
        }
        return index;
    }
}
