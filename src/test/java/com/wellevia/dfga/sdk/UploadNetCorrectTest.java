/*
 * Records two network-correct timings, one with a task id and one without. Both must be stored as
 * type-2 events and stay unsent until the main looper runs a monitor round. They then arrive at
 * /rcwarn keyed NetCorrect, with task id 4 and their own durations.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.storage.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadNetCorrectTest extends SdkTestSupport {

    @Test
    public void netCorrectIsStoredThenSentToRcwarnInAMonitorRound() throws Exception {
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());
        sdk.uploadNetCorrect(app, 4, host() + "/login", "200", 120, map());
        sdk.uploadNetCorrectWithoutTaskId(app, host() + "/list", "200", 80, map());

        waitUntil(() -> EventStore.getInstance().countEvents(app, "2") == 2);
        // waitUntil never runs the main looper, so no round can have sent them yet.
        assertTrue(events("/rcwarn").isEmpty());
        pumpUntil(() -> events("/rcwarn").size() == 2);
        for (Map<String, Object> event : events("/rcwarn")) {
            assertEquals("NetCorrect", event.get("k"));
            assertEquals("4", event.get("tid"));
            String netw = (String) event.get("netw");
            // Matches each event to its call by URL: /login carried 120 and /list carried 80.
            assertTrue(netw.contains("/login\"") ? netw.contains("\"ndl\":120") : netw.contains("\"ndl\":80"));
        }
        waitUntil(() -> EventStore.getInstance().countEvents(app, "2") == 0);
    }
}
