/*
 * Sends custom and exception events to EventTracker as error events, tagging custom events with
 * code "2005" and exceptions with the caller's error code.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.track.EventTracker;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上传
 */
public class EventReporter {

    /**
     * 自定义事件上传
     */
    public static void logEvent(Context context, String eventName) {
        logEventWithParams(context, eventName, null);
    }

    /**
     * 自定义事件上传，带 map 参数
     */
    public static void logEventWithParams(Context context, String eventName, Map<String, String> params) {
        if (context == null) {
            LogUtils.logError("Context is null");
            return;
        }
        int taskId = PreferencesTools.getTaskId(context);

        EventTracker.getInstance().trackErrorEvent(context, taskId,
                "2005",
                eventName, params);

    }


    /**
     * 异常事件上传
     */
    public static void reportException(Context context, String eventName, String routeInfo,
                                       int errorCode, Exception exception, Map<String, String> params) {
        // The exception is printed and logged before the context check, so it reaches the log even
        // when nothing is sent.
        exception.printStackTrace();
        LogUtils.logError("m = " + eventName + ", msg = " + exception.toString());
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(routeInfo)) {
            // An empty route falls back to the stored task id; a non-empty route must be a decimal
            // integer string, since Integer.parseInt below would throw NumberFormatException on
            // "abc".
            routeInfo = PreferencesTools.getTaskId(context) + "";
        }
        if (null == params) {
            params = new HashMap<String, String>();
        }
        // The caller's map is changed in place, and any existing "method" or "stackTrace" entries
        // are overwritten.
        params.put("method", eventName);
        params.put("stackTrace", StringUtils.getStackTrace(exception));
        EventTracker.getInstance().trackErrorEvent(context,
                Integer.parseInt(routeInfo),
                String.valueOf(errorCode),
                exception.toString(), params);
    }
}
