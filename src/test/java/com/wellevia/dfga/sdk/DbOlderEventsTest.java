/*
 * Checks that starting the SDK removes stored events older than seven days and keeps newer ones.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.storage.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DbOlderEventsTest extends SdkTestSupport {

    private Event event(long timestamp) {
        return new Event().setType("9").setEventKey("old").setTimestamp(String.valueOf(timestamp));
    }

    @Test
    public void eventsOlderThanSevenDaysGoAtStartUp() throws Exception {
        long now = System.currentTimeMillis();
        // Eight and six days fall on either side of the seven-day cut, so exactly one of the two
        // type-9 events should remain.
        EventStore.getInstance().insertEvent(app, event(now - TimeUnit.DAYS.toMillis(8)));
        EventStore.getInstance().insertEvent(app, event(now - TimeUnit.DAYS.toMillis(6)));
        startServer(3, 10);

        sdk.initAppInfo(app, config().build());

        waitUntil(() -> EventStore.getInstance().countEvents(app, "9") == 1);
    }
}
