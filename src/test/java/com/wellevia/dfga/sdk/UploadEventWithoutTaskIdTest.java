/*
 * Checks that an event sent before init is never uploaded. An event sent after init without a task
 * id must be tagged with task id 4, which init configured.
 */
package com.wellevia.dfga.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UploadEventWithoutTaskIdTest extends SdkTestSupport {

    @Test
    public void theSavedTaskIdIsUsedAndNothingIsSentBeforeInit() throws Exception {
        startServer(3, 10);
        // Called before init; expected to be dropped rather than queued.
        sdk.uploadEventWithoutTaskId(app, "too_early", map());
        sdk.initAppInfo(app, config().build());
        sdk.uploadEventWithoutTaskId(app, "shop_open", map("tab", "2"));

        pumpUntil(() -> keys("/rc").contains("shop_open"));
        assertEquals("4", events("/rc").get(keys("/rc").indexOf("shop_open")).get("tid"));
        assertFalse(keys("/rc").contains("too_early"));
    }
}
