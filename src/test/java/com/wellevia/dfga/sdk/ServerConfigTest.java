/*
 * Runs two collectors and checks that the SDK's scheduler state and upload rounds follow their
 * answers. One collector answers the client host with a stopped interval; the other answers the
 * log host with an out-of-range interval and a piece size of 11. Client events are still counted
 * as generated but no longer saved. Sixty network-correct events go to /rcwarn in batches whose
 * first holds 55, and nothing reaches /rc.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.collector.CollectorServer;
import com.wellevia.dfga.sdk.config.UploadConfigManager;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client host answers interval -1 (stopped); the log host answers 7200 seconds, out of range,
 * and piece size 11, a batch of 55.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest extends SdkTestSupport {
    /**
     * Second collector, standing for the log host; the inherited server stands for the client
     * host.
     */
    private CollectorServer logServer;

    @After
    public void stopLogServer() {
        logServer.stop();
    }

    @Test
    public void theServersSettingsShapeTheUploadRounds() throws Exception {
        startServer(-1, 10);
        logServer = CollectorServer.start(0, 7200, 11);
        String logHost = "http://127.0.0.1:" + logServer.getPort();
        sdk.initAppInfo(app, config().setLogxDomain(new String[]{logHost}).build());
        UploadConfigManager scheduler = UploadConfigManager.getInstance();
        pumpUntil(() -> scheduler.isClientUploadStopped(app) && scheduler.getMonitorBatchSize(app) == 55);
        // The 7200-second answer falls outside the accepted range, so the interval reads 60
        // instead.
        assertEquals(60, scheduler.getMonitorInterval(app));

        // Init alone produces two generated events; waiting for both keeps the saved count stable
        // before the dropped event is sent.
        waitUntil(() -> GeneratedKeyStore.getGeneratedEvents(app) == 2);
        int saved = GeneratedKeyStore.getSavedToDb(app);
        sdk.uploadEvent(app, 4, "dropped", map());
        waitUntil(() -> GeneratedKeyStore.getGeneratedEvents(app) == 3);
        // With client upload stopped, the third event is generated but not saved.
        assertEquals(saved, GeneratedKeyStore.getSavedToDb(app));
        for (int i = 0; i < 60; i++) {
            sdk.uploadNetCorrect(app, 4, host() + "/n" + i, "200", i, map());
        }
        waitUntil(() -> EventStore.getInstance().countEvents(app, "2") == 60);
        pumpUntil(() -> EventStore.getInstance().countEvents(app, "2") == 0);

        List<Integer> batches = new ArrayList<>();
        for (CollectorServer.Request request : requests(logServer, "/rcwarn")) {
            batches.add(request.events().size());
        }
        // 55 is piece size 11 times 5, per the class comment; the other 5 of the 60 follow in
        // later batches.
        assertEquals(55, (int) batches.get(0));
        assertEquals(60, batches.stream().mapToInt(Integer::intValue).sum());
        assertTrue(keys("/rc").isEmpty());
    }
}
