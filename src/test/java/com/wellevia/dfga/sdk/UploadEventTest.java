/*
 * Sends one valid and one empty-keyed client event. The valid one must reach /rc with the
 * configured task and app ids and its properties in "hint". The empty key must be withheld and
 * reported to /sdklog with code 1001. Each /rc request's CL-Eve header must count its events and
 * carry a p1 of 2 for the app's two API calls.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.collector.CollectorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadEventTest extends SdkTestSupport {

    @Test
    public void eventsReachRcInARoundAndAnEmptyKeyIsReported() throws Exception {
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());
        sdk.uploadEvent(app, 4, "level_up", map("level", "3"));
        sdk.uploadEvent(app, 4, "", map());

        pumpUntil(() -> keys("/rc").contains("level_up") && hasSdkLog("1001"));
        Map<String, Object> event = events("/rc").get(keys("/rc").indexOf("level_up"));
        assertEquals("4", event.get("tid"));
        assertEquals("7", event.get("aid"));
        assertTrue(((String) event.get("hint")).contains("\"level\":\"3\""));
        assertFalse(keys("/rc").contains(""));
        // The batch's CL-Eve header counts its events and the app's own API calls.
        for (CollectorServer.Request request : requests(server, "/rc")) {
            assertTrue(request.clEve, request.clEve.contains("\"ecount\":\"" + request.events().size() + "\""));
            // The escaped quotes mean p1 sits inside a JSON string nested in the header.
            assertTrue(request.clEve, request.clEve.contains("\\\"p1\\\":\\\"2\\\""));
        }
        waitUntil(() -> com.wellevia.dfga.sdk.storage.EventStore.getInstance().countEvents(app, "1") == 0);
    }
}
