/*
 * Checks that initAppInfo rejects a null config and a task id of 0. A valid config should save the
 * task, finish init, and pass the device's ndid to the MIIT listener on every init call.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.model.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitAppInfoTest extends SdkTestSupport {

    @Test
    public void initSavesTheTaskAndHandsTheUuidToTheListener() throws Exception {
        startServer(3, 10);
        sdk.initAppInfo(app, null);
        sdk.initAppInfo(app, config().setTaskId(0).build());
        // Neither rejected call saves anything, so the stored task id is still 0.
        assertFalse(sdk.isInit());
        assertEquals(0, PreferencesTools.getTaskId(app));

        List<String> uuids = new ArrayList<>();
        DfgaConfig config = config().setMiitSDKListener(uuids::add).build();
        sdk.initAppInfo(app, config);

        assertTrue(sdk.isInit());
        assertTrue(sdk.hasFinishedInit());
        TaskInfo task = PreferencesTools.loadTaskInfo(app, PreferencesTools.getTaskId(app));
        assertEquals(4, task.getTaskId());
        assertEquals(7, task.getAppId());
        assertEquals(9, task.getChannelId());
        assertEquals("1.0", task.getTaskVersion());
        assertEquals(1, uuids.size());
        // The listener receives the same ndid that getDeviceInfo reports.
        assertEquals(sdk.getDeviceInfo(app).get("ndid"), uuids.get(0));

        // A repeated init with the same config calls the listener again instead of being skipped.
        sdk.initAppInfo(app, config);
        assertEquals(2, uuids.size());
    }
}
