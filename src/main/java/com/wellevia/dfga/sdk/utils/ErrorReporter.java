package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.track.EventTracker;

import java.util.Map;

public class ErrorReporter {

    /**
     * Sends the failure as an error event under the saved task id, with the method as its message.
     */
    public static void report(Context context, String method, int code, Map<String, String> params) {
        EventTracker.getInstance().trackErrorEvent(context, PreferencesTools.getTaskId(context),
                String.valueOf(code), method, params);
    }
}
