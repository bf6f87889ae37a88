/*
 * Checks that after initAppInfo an uncaught exception is reported to the collector as a 2004 log
 * and is still handed to the handler that was installed before.
 */
package com.wellevia.dfga.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashTest extends SdkTestSupport {

    @Test
    public void anUncaughtExceptionIsReportedThenPassedOn() throws Exception {
        List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<Throwable>());
        // Set before init, so this is the handler the SDK finds and passes the throwable on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        startServer(3, 10);
        sdk.initAppInfo(app, config().build());

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The uncaught handlers run on the dying thread before it ends, so passedOn is filled by
        // the time join returns.
        thread.join(10000);

        assertEquals("boom", passedOn.get(0).getMessage());
        waitUntil(() -> hasSdkLog("2004"));
        for (Map<String, Object> log : sdkLogs()) {
            if ("2004".equals(log.get("code"))) {
                assertEquals("java.lang.IllegalStateException: boom", log.get("msg"));
                // The lambda that threw is compiled into this class, so a real stack trace names
                // CrashTest.
                assertTrue(((Map<?, ?>) log.get("hint")).get("stackTrace").toString().contains("CrashTest"));
            }
        }
    }
}
