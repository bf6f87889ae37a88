/*
 * Collects repeated error maps, flushes them, and reports errors tied to a task id and an error
 * code.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;

import java.util.Map;

public interface Monitor {
    void record(Map<String, String> errMap);

    void flush();

    void reportNullContext(Context context, int taskId, int code, Map<String, String> subParamMap);

    void reportInvalidTaskId(int taskId, int code, Map<String, String> subParamMap);

    void reportError(String taskId, int code, String msg, Map<String, String> subParamMap);
}
