/*
 * Checks how DomainConfig builds its URLs from a config. With nothing set it falls back to bundled
 * localhost addresses, and a company domain yields https clientlog, log1 and log2 subdomains.
 * Explicit client-log and log domains override those, with https added where no scheme is given.
 * It also covers host picking with one or two log hosts.
 */
package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.utils.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DomainConfigTest {

    @Before
    public void holdContext() {
        AppContextHolder.initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configDomainsOverrideTheBundledOnesInTurn() {
        DomainConfig.configure(new DfgaConfig.Builder().build());
        assertEquals("http://localhost:18080/rc", DomainConfig.rcUrl());

        DomainConfig.configure(new DfgaConfig.Builder().setCompanyDomain("example.org").build());
        assertEquals("https://clientlog.example.org/rc", DomainConfig.rcUrl());
        assertEquals("https://log1.example.org/getconfig", DomainConfig.logConfigUrl());
        assertEquals("https://log2.example.org", DomainConfig.getLog2Host());

        DomainConfig.configure(new DfgaConfig.Builder().setCompanyDomain("example.org")
                .setClientLogDomain("c.example.net").setLogxDomain(new String[]{"http://l1", "l2"}).build());
        assertEquals("https://c.example.net/rc", DomainConfig.rcUrl());
        assertEquals("http://l1", DomainConfig.getLog1Host());
        assertEquals("https://l2", DomainConfig.getLog2Host());

        // Three log domains are expected to be rejected as a whole, leaving the bundled host for
        // log1.
        DomainConfig.configure(new DfgaConfig.Builder().setLogxDomain(new String[]{"a", "b", "c"}).build());
        assertEquals("http://localhost:18080", DomainConfig.getLog1Host());
    }

    @Test
    public void aSingleLogDomainClearsTheSecondHost() {
        DomainConfig.configure(new DfgaConfig.Builder().setLogxDomain(new String[]{"http://l1"}).build());

        assertEquals("", DomainConfig.getLog2Host());
        // With a single host, a retry has no other host to pick and returns the same one.
        assertEquals("http://l1", DomainConfig.pickLogHost("http://l1"));
        assertEquals("http://l1", DomainConfig.randomLogHost());
    }

    @Test
    public void aRetryPicksTheOtherLogHost() {
        DomainConfig.configure(new DfgaConfig.Builder().setLogxDomain(new String[]{"http://l1", "http://l2"}).build());

        // A retry after either host picks the other one.
        assertEquals("http://l2", DomainConfig.pickLogHost("http://l1"));
        assertEquals("http://l1", DomainConfig.pickLogHost("http://l2"));
    }
}
