/*
 * Checks that a start whose emulator signs match the cached ones sends no getemn event, while the
 * other init reports still go out.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.emn.EmnCache;
import com.wellevia.dfga.sdk.utils.emn.EmnCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EmnUnchangedTest extends SdkTestSupport {

    @Test
    public void emulatorSignsAreNotSentAgainWhileUnchanged() throws Exception {
        // What an earlier start cached.
        EmnCache.save(app, EmnCollector.collect(app));
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());
        Thread.sleep(1000);

        // miitSDKInfo arriving shows the init reports have been sent, so a missing getemn is not
        // just a matter of timing.
        pumpUntil(() -> keys("/rc").contains("miitSDKInfo"));
        assertFalse(keys("/rc").contains("getemn"));
    }
}
