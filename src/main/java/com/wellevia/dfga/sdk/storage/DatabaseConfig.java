/*
 * Lists the ORMLite entity classes whose tables DatabaseHelper creates, and holds maxCacheBytes at
 * 20 × 1024 × 1024 = 20,971,520.
 */
package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.model.Event;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public final class DatabaseConfig extends OrmLiteConfigUtil {

    static long maxCacheBytes = 20 * 1024 * 1024;

    static final Class<?>[] entityClasses = {
            DeviceInfo.class,
            Event.class
    };
}
