/*
 * Checks how PreferencesTools treats a second init with an empty config: ids and platform keep
 * their stored values, while the cid resets to "NULL" and the ad id to empty. It also checks that
 * the stored delta time changes only for a positive server time.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferencesToolsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void unsetConfigValuesKeepOrReplaceWhatIsStored() {
        PreferencesTools.init(app, new DfgaConfig.Builder().setOneAppId(11).setMediaId(12).setPlatform("ios")
                .setCid("c1").setAdId("ad1").build());
        // A builder with nothing set, to see which stored values an unset field overwrites.
        PreferencesTools.init(app, new DfgaConfig.Builder().build());

        assertEquals(11, PreferencesTools.getOneAppId(app));
        assertEquals(12, PreferencesTools.getOneMediaId(app));
        assertEquals("ios", PreferencesTools.getOnePlatform(app));
        assertEquals("NULL", PreferencesTools.getOneCid(app));
        assertEquals("", PreferencesTools.getAdId(app));
    }

    @Test
    public void theDeltaTimeFollowsAPositiveServerTimeOnly() {
        PreferencesTools.setDeltaTime(app, System.currentTimeMillis() + 60000);
        long delta = PreferencesTools.getDeltaTime(app);
        // Zero is expected to be ignored, leaving the earlier delta unchanged.
        PreferencesTools.setDeltaTime(app, 0);

        assertEquals(60000, delta, 1000);
        assertEquals(delta, PreferencesTools.getDeltaTime(app));
    }
}
