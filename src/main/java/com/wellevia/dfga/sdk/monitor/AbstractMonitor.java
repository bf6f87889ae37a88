/*
 * Counts repeated error maps, keyed by their JSON text, in a map shared with the subclass, and has
 * the subclass flush and empty that map once more than a second has passed since the last flush.
 * The elapsed time is only checked inside record. Every report goes through reportError, which
 * needs a numeric task id for the event tracker. When the given id is empty or not all digits,
 * reportError uses the stored task id instead, and it tags each report with the concrete monitor's
 * class name.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.track.EventTracker;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

abstract class AbstractMonitor implements Monitor {
    /**
     * Length of the flush window, compared against differences of System.nanoTime values.
     */
    private static final long ONE_SECOND_NANOS = TimeUnit.SECONDS.toNanos(1);
    private Context context;
    /**
     * -1 means nothing has been recorded yet, so the first record starts the window instead of
     * flushing.
     */
    private long lastFlushNanos = -1;
    /**
     * Two maps count as the same error only when their JSON text matches. The map is
     * package-visible so that a subclass's flush can read and remove entries.
     */
    ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();


    AbstractMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void record(Map<String, String> errMap) {
        // Null or empty maps are dropped before the lock and do not start or advance the flush
        // window.
        if (null == errMap || errMap.size() < 1) {
            return;
        }
        // The lock makes the read-then-put increment atomic, which the concurrent map alone does
        // not. It also keeps a flush from running while another record changes the counts.
        synchronized (this) {
            String mapStr = JsonUtils.mapToJson(errMap);
            if (counts.containsKey(mapStr)) {
                //有相同的统计信息:数量加1
                int count = counts.get(mapStr);
                counts.put(mapStr, ++count);
            } else {
                //没有相同的统计信息，则放入新的值
                counts.put(mapStr, 1);
            }
            flushIfDue();
        }
    }

    /**
     * Example: records at 0 s, 0.4 s and 1.2 s. The first sets the start, the second is inside the
     * window, and the third sees 1.2 s > 1 s, flushes all three counts and restarts the window at
     * 1.2 s. With no later record, pending counts wait.
     */
    private void flushIfDue() {
        if (lastFlushNanos == -1) {
            lastFlushNanos = System.nanoTime();
        }
        if (System.nanoTime() - lastFlushNanos > ONE_SECOND_NANOS) {
            flush();
            lastFlushNanos = System.nanoTime();
        }
    }

    /**
     * methodKey is "method-taskId", so "init-42" gives task "42" and message "init-42-30" for 30
     * calls. If the second piece is not all digits, reportError falls back to the stored id.
     */
    protected void reportTaskError(String methodKey, int count, Map<String, String> params) {
        String taskId = PreferencesTools.getTaskId(context) + "";
        if (methodKey.contains("-")) {
            String[] strArray = methodKey.split("-");
            if (strArray.length > 1) {
                taskId = strArray[1];
            }
        }
        // 1012: 接口调用过于频繁
        reportError(taskId, 1012, methodKey + "-" + count, params);

    }

    @Override
    public void reportError(String taskId, int code, String msg, Map<String, String> subParamMap) {
        LogUtils.logError("code = " + code + ", msg = " + msg);
        // Integer.parseInt below needs digits, so an empty or non-numeric id is replaced by the
        // stored one.
        if (TextUtils.isEmpty(taskId) || !TextUtils.isDigitsOnly(taskId)) {
            taskId = PreferencesTools.getTaskId(context) + "";
        }
        if (subParamMap == null) {
            subParamMap = new HashMap<>();
        }
        // A caller-supplied map is changed in place, and any existing "class" entry is
        // overwritten.
        subParamMap.put("class", getClass().getName());
        EventTracker.getInstance().trackErrorEvent(context, Integer.parseInt(taskId), String.valueOf(code), msg, subParamMap);
    }

    @Override
    public void reportNullContext(Context context, int taskId, int code, Map<String, String> subParamMap) {
        // Reports only when the context is null. A taskId of 0 or less is sent as "", so the
        // stored id is used.
        if (null == context) {
            reportError(taskId > 0 ? String.valueOf(taskId) : "", code,
                    "context is null!!!", subParamMap);
        }
    }

    @Override
    public void reportInvalidTaskId(int taskId, int code, Map<String, String> subParamMap) {
        // Only ids below 1 are reported. "0" is all digits and is passed through as 0, while "-3"
        // fails the digit check and is replaced by the stored id.
        if (taskId < 1) {
            reportError(String.valueOf(taskId), code,
                    "the input taskId is " + taskId + " which is illegal!!!", subParamMap);
        }
    }



}
