package com.wellevia.dfga.sdk;

import com.wellevia.dfga.collector.CollectorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Without domains in the config, the SDK reads its hosts from the bundled dfga_domain.json, which
 * names the collector's default address on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainAssetTest extends SdkTestSupport {

    @Test
    public void theDeprecatedInitUsesTheBundledHostsAndTheMainLandPath() throws Exception {
        server = CollectorServer.start(18080, 3, 10);
        sdk.initAppInfo(app, 4, 7, 9, "1.0", AccessType.DEFAULT);

        // DEFAULT is mapped to MAIN_LAND, whose lookup reports the missing OAID as miitSDKInfo.
        pumpUntil(() -> keys("/rc").contains("miitSDKInfo"));
        int configRequests = 0;
        for (CollectorServer.Request request : requests(server, "/getconfig")) {
            assertEquals("7", request.query.get("aid"));
            assertEquals("4", request.query.get("tid"));
            configRequests++;
        }
        assertEquals(2, configRequests);
    }
}
