/*
 * Toggles the SDK's data-collection and privacy switches between inits and checks what the MIIT
 * listener receives and what IP the device info carries. With collection off the IP reads "NULL"
 * and, as with privacy mode, the listener gets the v2 device UUID. With collection back on, the
 * real IP and the first UUID return.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.framework.base.device.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends SdkTestSupport {

    /**
     * Returns the most recent listener value; the list must be non-empty or get throws.
     */
    private String lastUuid(List<String> uuids) {
        return uuids.get(uuids.size() - 1);
    }

    @Test
    public void privacySwitchesWithholdTheIpAndSkipTheMiitLookup() throws Exception {
        startServer(3, 10);
        List<String> uuids = new ArrayList<>();
        DfgaConfig config = config().setMiitSDKListener(uuids::add).build();
        sdk.initAppInfo(app, config);
        String uuid = lastUuid(uuids);
        String uuidV2 = DeviceUtils.getDeviceUUID_v2(app);
        // The first init yields a value other than the v2 UUID, so the later equality checks can
        // tell the two paths apart.
        assertNotEquals(uuidV2, uuid);

        sdk.disableDataCollect(app);
        assertEquals("NULL", sdk.getDeviceInfo(app).get("ip"));
        sdk.initAppInfo(app, config);
        assertEquals(uuidV2, lastUuid(uuids));

        sdk.enableDataCollect(app);
        assertEquals(DeviceInfoUtils.getIpAddress(), sdk.getDeviceInfo(app).get("ip"));
        sdk.initAppInfo(app, config);
        assertEquals(uuid, lastUuid(uuids));

        sdk.openPrivacyModel(app);
        sdk.initAppInfo(app, config);
        assertEquals(uuidV2, lastUuid(uuids));
    }
}
