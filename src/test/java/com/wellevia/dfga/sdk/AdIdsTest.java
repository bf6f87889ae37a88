package com.wellevia.dfga.sdk;

import com.wellevia.dfga.collector.CollectorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotEquals;

/**
 * The error reporter keeps the context of the first init, so this runs in a class (a JVM) of its
 * own: the ad ids must reach the preferences that context reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdIdsTest extends SdkTestSupport {

    /**
     * The device udids of the empty-key (1001) reports, in arrival order.
     */
    @SuppressWarnings("unchecked")
    private List<Object> emptyKeyReportUdids() {
        List<Object> udids = new ArrayList<>();
        for (CollectorServer.Request request : requests(server, "/sdklog")) {
            Map<String, Map<String, Object>> body = (Map<String, Map<String, Object>>) request.body;
            if ("1001".equals(body.get("event").get("code"))) {
                udids.add(body.get("device").get("udid"));
            }
        }
        return udids;
    }

    @Test
    public void adIdsChangeTheErrorReportsUdid() throws Exception {
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());
        sdk.uploadEvent(app, 4, "", map());
        waitUntil(() -> emptyKeyReportUdids().size() == 1);
        sdk.setGooglePlayAdId(app, "gaid-1");
        sdk.setAfId(app, "af-1");
        sdk.uploadEvent(app, 4, "", map());

        waitUntil(() -> emptyKeyReportUdids().size() == 2);
        assertNotEquals(emptyKeyReportUdids().get(0), emptyKeyReportUdids().get(1));
    }
}
