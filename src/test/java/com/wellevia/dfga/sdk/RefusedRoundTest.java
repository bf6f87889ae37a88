/*
 * Makes the collector refuse uploads, then checks that a client event survives the refused round
 * in the type-1 store. Once the collector accepts, the event is sent again, so the collector sees
 * the key twice.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.storage.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefusedRoundTest extends SdkTestSupport {

    @Test
    public void aRefusedBatchStaysStoredForTheNextRound() throws Exception {
        startServer(3, 10);
        server.refusing = true;
        sdk.initAppInfo(app, config().build());
        sdk.uploadEvent(app, 4, "kept", map());

        pumpUntil(() -> keys("/rc").contains("kept"));
        // Only one uploadEvent call is made, so the count of 3 includes two events queued by init
        // itself.
        waitUntil(() -> EventStore.getInstance().countEvents(app, "1") == 3);

        server.refusing = false;
        pumpUntil(() -> EventStore.getInstance().countEvents(app, "1") == 0);
        assertEquals(2, Collections.frequency(keys("/rc"), "kept"));
    }
}
