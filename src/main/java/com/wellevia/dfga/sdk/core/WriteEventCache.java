/*
 * Keeps one id from DeviceInfoUtils.getRandomTimeId, created on first request and reused until
 * resetWriteEvent clears it, after which the next request creates a new one.
 */
package com.wellevia.dfga.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

public class WriteEventCache {
    /**
     * volatile so the unlocked first checks see a value assigned under the class lock by another
     * thread.
     */
    private volatile String writeEvent = Constant.DefaultValue.NULL;

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WriteEventCache INSTANCE = new WriteEventCache();
    }

    public static WriteEventCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WriteEventCache() {
    }

    public String getWriteEvent(Context context) {
        LogUtils.logDebug("getWriteEvent() In mWriteEvent:" + writeEvent);
        if (StringUtils.isEmpty(writeEvent)) {
            synchronized (WriteEventCache.class) {
                // Re-checked under the lock so two threads racing past the first check create only
                // one id.
                if (StringUtils.isEmpty(writeEvent)) {
                    writeEvent = DeviceInfoUtils.getRandomTimeId(context);
                }
            }
        }

        return writeEvent;
    }

    public void resetWriteEvent() {
        LogUtils.logDebug("resetWriteEvent() In mWriteEvent:" + writeEvent);
        // Same double check as getWriteEvent; clearing restores the initial default value.
        if (!StringUtils.isEmpty(writeEvent)) {
            synchronized (WriteEventCache.class) {
                if (!StringUtils.isEmpty(writeEvent)) {
                    writeEvent = Constant.DefaultValue.NULL;
                }
            }
        }
    }
}
