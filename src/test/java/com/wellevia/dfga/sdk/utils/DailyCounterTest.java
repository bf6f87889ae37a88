/*
 * Checks DailyCounter's per-key sampling: the first 100 calls in a day count, the next 99 do not,
 * and call 200 counts again. After the stored date is moved back a day, the count restarts at 1.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyCounterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstHundredCountAndThenEveryHundredth() {
        DailyCounter counter = DailyCounter.getInstance(app);
        String key = DailyCounter.buildKey("7", 1);
        for (int i = 1; i <= 100; i++) {
            assertTrue(counter.tryIncrementCount(key));
        }
        for (int i = 101; i < 200; i++) {
            assertFalse(counter.tryIncrementCount(key));
        }
        assertTrue(counter.tryIncrementCount(key));

        long yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        // Writes the counter's stored date straight into its preferences so the next call sees a
        // new day.
        app.getSharedPreferences("down_converter", Context.MODE_PRIVATE).edit().putLong("dc_date", yesterday).commit();
        counter.tryIncrementCount(key);
        assertEquals(1, counter.getCount(key));
    }
}
