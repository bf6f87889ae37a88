/*
 * Feeds InitConfigManager a successful response with a server time one minute ahead. The offset
 * must be stored as the delta time, within a second, while the ad id set earlier survives.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InitConfigManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aLoadedInitConfigStoresTheServerTimeAndKeepsTheAdId() {
        PreferencesTools.setAdId(app, "ad1");
        long serverTime = System.currentTimeMillis() + 60000;
        new InitConfigManager(app).handleResponse("{\"Result\":0,\"data\":{\"serverTime\":" + serverTime + "}}",
                success -> assertEquals(true, success));

        assertEquals("ad1", PreferencesTools.getAdId(app));
        // Expects 60000 ms, with 1000 ms of leeway for the time between building the response and
        // storing the delta.
        assertEquals(60000, PreferencesTools.getDeltaTime(app), 1000);
    }
}
