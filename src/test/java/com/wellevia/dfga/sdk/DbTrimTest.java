/*
 * Checks that a database past its configured size is left alone at nine saves and emptied once the
 * saved-to-database count reaches ten.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DbTrimTest extends SdkTestSupport {

    @Test
    public void aDatabasePastDbSizeIsTrimmedOnTheTenthSave() throws Exception {
        startServer(3, 10);
        // dbSize comes after setDebugMode, the order DfgaConfigTest shows is needed for it to
        // count; a size of 1 makes even these few events too many.
        sdk.initAppInfo(app, config().setDebugMode(true).setDbSize(1).build());
        // init saves getemn and miitSDKInfo; seven more make nine saves, one short of the check.
        for (int i = 0; i < 7; i++) {
            sdk.uploadEvent(app, 4, "step" + i, map());
        }
        waitUntil(() -> GeneratedKeyStore.getSavedToDb(app) == 9);
        // A fixed pause, because waitUntil cannot prove an early trim did not happen.
        Thread.sleep(500);
        assertEquals(9, EventStore.getInstance().countEvents(app, "1"));

        sdk.uploadEvent(app, 4, "step7", map());
        waitUntil(() -> GeneratedKeyStore.getSavedToDb(app) == 10);
        waitUntil(() -> EventStore.getInstance().countEvents(app, "1") == 0);
    }
}
