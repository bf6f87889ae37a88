/*
 * Counts API calls through JsonMonitor per method and task. On flush, only groups above 25 calls
 * are reported, with error code 1012 and a message naming the method, task and count. A second
 * flush must report nothing new.
 */
package com.wellevia.dfga.sdk.monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonMonitorTest {
    private final List<String> reports = new ArrayList<>();
    /**
     * Overrides reportError to capture each report as taskId/code/msg/keys, so the test reads the
     * reports directly.
     */
    private final JsonMonitor monitor = new JsonMonitor(RuntimeEnvironment.getApplication()) {
        @Override
        public void reportError(String taskId, int code, String msg, Map<String, String> subParamMap) {
            reports.add(taskId + "/" + code + "/" + msg + "/" + subParamMap.keySet());
        }
    };

    private void record(String taskId, String eventKey, int times) {
        for (int i = 0; i < times; i++) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("method", "uploadEvent");
            params.put("taskId", taskId);
            params.put("eventKey", eventKey);
            monitor.record(params);
        }
    }

    @Test
    public void callsOverTwentyFivePerMethodAndTaskAreReported() {
        record("4", "a", 20);
        record("4", "b", 6);
        // Task 5 makes exactly 25 calls, which is not over the limit, so it gives no report; task
        // 4's 20 plus 6 make 26, which is.
        record("5", "a", 25);
        monitor.flush();

        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("4/1012/uploadEvent-4-26/"));
        assertTrue(reports.get(0), reports.get(0).contains("p-1") && reports.get(0).contains("p-2"));

        monitor.flush();
        assertEquals(1, reports.size());
    }
}
