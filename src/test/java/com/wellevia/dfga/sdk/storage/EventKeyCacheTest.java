/*
 * Checks EventKeyCache's repeat filter: store returns false for a repeat of the last event inside
 * its window, and true otherwise. The window is three seconds for client events, matched by key,
 * and one minute for monitor events, matched by URL.
 */
package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.model.Event;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventKeyCacheTest {

    private static Event client(String key, long timestamp) {
        return new Event().setType("1").setEventKey(key).setTaskId("4").setTimestamp(String.valueOf(timestamp));
    }

    private static Event monitor(String url, long timestamp) {
        return new Event().setType("2").setEventKey("NetError").setEventUrl(url).setTaskId("4")
                .setTimestamp(String.valueOf(timestamp));
    }

    @Test
    public void clientRepeatsWithinThreeSecondsAreFiltered() {
        assertTrue(EventKeyCache.store(client("open", 1000)));
        // 4000 minus 1000 is 3000 ms, still inside the window.
        assertFalse(EventKeyCache.store(client("open", 4000)));
        // 4001 minus 1000 is 3001 and passes, so the rejected event at 4000 did not replace the
        // remembered one.
        assertTrue(EventKeyCache.store(client("open", 4001)));
    }

    @Test
    public void monitorRepeatsOfOneUrlWithinAMinuteAreFiltered() {
        assertTrue(EventKeyCache.store(monitor("http://a/x", 1000)));
        assertFalse(EventKeyCache.store(monitor("http://a/x", 61000)));
        assertTrue(EventKeyCache.store(monitor("http://a/y", 61000)));
    }

    @Test
    public void onlyTheLatestEventIsRemembered() {
        // The cache holds only the last event, so b displaces a and the second a passes even
        // though it comes 2 ms later.
        assertTrue(EventKeyCache.store(client("a", 1000)));
        assertTrue(EventKeyCache.store(client("b", 1001)));
        assertTrue(EventKeyCache.store(client("a", 1002)));
    }

    @Test
    public void anUnreadableTimestampCountsAsARepeat() {
        assertTrue(EventKeyCache.store(client("bad", 1000)));
        // A timestamp that is not a number is filtered rather than passed.
        assertFalse(EventKeyCache.store(new Event().setType("1").setEventKey("bad").setTaskId("4").setTimestamp("later")));
    }
}
