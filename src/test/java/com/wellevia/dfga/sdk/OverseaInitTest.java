/*
 * Checks that an overseas-mode init reports a device UUID to the configured listener on every call
 * to initAppInfo, not just the first. It also checks that supplying an ad id switches the reported
 * value to the v2 UUID.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.framework.base.device.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OverseaInitTest extends SdkTestSupport {

    @Test
    public void theOverseasPathNotifiesOncePerInit() throws Exception {
        startServer(3, 10);
        List<String> uuids = new ArrayList<>();
        DfgaConfig config = config().setAccessType(AccessType.OVERSEA).setMiitSDKListener(uuids::add).build();

        sdk.initAppInfo(app, config);
        String uuid = DeviceUtils.getExistDeviceUUID(app);
        // The UUID must already exist after the first init, and the second init reports that same
        // stored value again.
        assertFalse(uuid.isEmpty());
        assertEquals(1, uuids.size());
        sdk.initAppInfo(app, config);
        assertEquals(2, uuids.size());
        assertEquals(uuid, uuids.get(1));
        assertTrue(sdk.hasFinishedInit());

        // A config carrying an ad id is expected to report the v2 UUID instead of the stored one,
        // as the third listener call.
        sdk.initAppInfo(app, config().setAccessType(AccessType.OVERSEA).setAdId("gaid-1").setMiitSDKListener(uuids::add).build());
        assertEquals(3, uuids.size());
        assertEquals(DeviceUtils.getDeviceUUID_v2(app), uuids.get(2));
    }
}
