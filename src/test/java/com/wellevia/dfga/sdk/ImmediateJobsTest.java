/*
 * Drives SDK calls whose reports go straight to the collector's /rcwarn or /sdklog paths, then
 * reads back what arrived. Each test starts from a freshly initialised SDK and collector. Results
 * are read through SdkTestSupport's request helpers. Tests expecting something wait with
 * waitUntil, and tests expecting nothing use a fixed sleep instead.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.collector.CollectorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs whose results leave at once, without an upload round.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmediateJobsTest extends SdkTestSupport {

    @Before
    public void init() throws Exception {
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastDevice() {
        // Only the latest /rcwarn request is read, so this shows the device block of the most
        // recent upload and throws if none has arrived.
        List<CollectorServer.Request> requests = requests(server, "/rcwarn");
        return (Map<String, Object>) ((Map<String, Object>) requests.get(requests.size() - 1).body).get("device");
    }

    private String netw(Map<String, Object> event) {
        return (String) event.get("netw");
    }

    @Test
    public void uploadNetErrorReachesRcwarnAtOnce() throws Exception {
        sdk.uploadNetError(app, 4, host() + "/pay", "500", "-3", "okhttp", "4.9", map("order", "12"));
        // This call passes no task id, yet its event is still checked for tid 4, the task saved by
        // init.
        sdk.uploadNetErrorWithoutTaskId(app, host() + "/shop", "404", "-4", "okhttp", "4.9", map());

        waitUntil(() -> events("/rcwarn").size() == 2);
        for (Map<String, Object> event : events("/rcwarn")) {
            assertEquals("NetError", event.get("k"));
            assertEquals("4", event.get("tid"));
            if (netw(event).contains("/pay")) {
                // The error code, response code and library appear in netw as JSON in this order.
                // ipl is the resolved address of the local collector host, the key
                // StringUtils.getHostInfo fills.
                assertTrue(netw(event).contains("\"nec\":\"-3\",\"rcd\":\"500\",\"nlb\":\"okhttp\""));
                assertTrue(netw(event).contains("\"ipl\":\"127.0.0.1\""));
                // The extra map travels as JSON in hint, separate from netw.
                assertTrue(((String) event.get("hint")).contains("\"order\":\"12\""));
            } else {
                assertTrue(netw(event).contains("/shop"));
            }
        }
    }

    @Test
    public void gameErrorsReachRcwarnWithTheirPaths() throws Exception {
        sdk.gameLoginError(app, 4, host() + "/game", "E1", "login failed");
        sdk.gameUpdateError(app, 4, host() + "/res", "E2", "update failed");

        waitUntil(() -> events("/rcwarn").size() == 2);
        String all = events("/rcwarn").toString();
        // The app id 7 from config() forms part of each reported path.
        assertTrue(all.contains(host() + "/7/login"));
        assertTrue(all.contains(host() + "/7/mxsupdate"));
        assertTrue(all.contains("login failed") && all.contains("update failed"));
    }

    @Test
    public void getDeviceInfoReturnsTheFilledMap() {
        HashMap<String, String> info = sdk.getDeviceInfo(app);

        for (String key : new String[]{"ndid", "dmd", "dss", "mmr", "dtp", "udid"}) {
            assertFalse(key, info.get(key) == null || info.get(key).isEmpty());
        }
        assertEquals(info.get("ndid"), sdk.getDeviceInfo(app).get("ndid"));
        // ndid must stay stable across calls and match getDeviceId; InitAppInfoTest also expects
        // it as the uuid given to the listener.
        assertEquals(info.get("ndid"), sdk.getDeviceId(app));
    }

    @Test
    public void cpuAndGpuInfoShowInTheNextUpload() throws Exception {
        sdk.setCpuInfo(app, "arm64 8 cores");
        sdk.setGpuInfo(app, "mali");
        // This report is what carries the values set above, inside its device block rather than
        // its event.
        sdk.uploadNetError(app, 4, host() + "/cpu", "500", "-1", "okhttp", "4.9", map());

        waitUntil(() -> events("/rcwarn").size() == 1);
        assertEquals("arm64 8 cores", lastDevice().get("cpu"));
        assertEquals("mali", lastDevice().get("gpu"));
    }

    @Test
    public void stopReportingHoldsMonitorEventsBack() throws Exception {
        sdk.stopReporting(app, true);
        sdk.uploadNetError(app, 4, host() + "/held", "500", "-1", "okhttp", "4.9", map());
        // A fixed wait, since the check is that nothing arrives; waitUntil could not show an
        // absence.
        Thread.sleep(1500);
        assertTrue(events("/rcwarn").isEmpty());

        sdk.stopReporting(app, false);
        sdk.uploadNetError(app, 4, host() + "/through", "500", "-1", "okhttp", "4.9", map());
        waitUntil(() -> events("/rcwarn").size() == 1);
        // get(0) being /through shows the held event did not go out ahead of it once reporting
        // resumed.
        assertTrue(netw(events("/rcwarn").get(0)).contains("/through"));
    }

    @Test
    public void onRestartRenewsTheWriteEventId() throws Exception {
        sdk.uploadNetError(app, 4, host() + "/a", "500", "-1", "okhttp", "4.9", map());
        sdk.uploadNetError(app, 4, host() + "/b", "500", "-1", "okhttp", "4.9", map());
        waitUntil(() -> events("/rcwarn").size() == 2);
        sdk.onRestart(app);
        sdk.uploadNetError(app, 4, host() + "/c", "500", "-1", "okhttp", "4.9", map());
        waitUntil(() -> events("/rcwarn").size() == 3);

        List<Map<String, Object>> events = events("/rcwarn");
        // we must be a real id rather than the string NULL. It is shared by events within one run
        // and renewed by onRestart.
        assertNotEquals("NULL", events.get(0).get("we"));
        assertEquals(events.get(0).get("we"), events.get(1).get("we"));
        assertNotEquals(events.get(1).get("we"), events.get(2).get("we"));
    }

    @Test
    public void disposeReportsCallsMadeTooOften() throws Exception {
        // The next call then closes the monitor's one-second window, and the loop falls in a new one.
        Thread.sleep(1100);
        // Thirty calls within one window are expected to count uploadEvent for task 4 as too
        // frequent. dispose then makes the monitor send its report.
        for (int i = 0; i < 30; i++) {
            sdk.uploadEvent(app, 4, "tap", map());
        }
        sdk.dispose(app);

        // 1012 is that report's code, and its msg starts with the method name and task id of the
        // call, here uploadEvent and 4.
        waitUntil(() -> hasSdkLog("1012"));
        for (Map<String, Object> log : sdkLogs()) {
            if ("1012".equals(log.get("code"))) {
                assertTrue(((String) log.get("msg")).startsWith("uploadEvent-4-"));
            }
        }
    }
}
