/*
 * Checks that setDbSize is ignored until debug mode is on, leaving the 20 MiB default.
 */
package com.wellevia.dfga.sdk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DfgaConfigTest {

    @Test
    public void dbSizeIsTakenOnlyAfterDebugModeIsOn() {
        assertEquals(20 * 1024 * 1024, new DfgaConfig.Builder().setDbSize(1024).setDebugMode(true).build().dbSize);
        assertEquals(1024, new DfgaConfig.Builder().setDebugMode(true).setDbSize(1024).build().dbSize);
    }
}
