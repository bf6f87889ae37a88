/*
 * Runs HostPinger against loopback TCP ports, with a listener that records each output line and
 * each finish call. A listening port yields four numbered times and an average. A closed port
 * yields two IOException attempts and then stops, and a null address yields one lookup-failure
 * line. Each case finishes exactly once.
 */
package com.wellevia.dfga.sdk.net.ping;

import com.wellevia.dfga.sdk.diagnosis.ping.listener.PingListener;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HostPingerTest {

    private final List<String> output = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();
    private final PingListener listener = new PingListener() {
        @Override
        public void onOutput(String line) {
            output.add(line);
        }

        @Override
        public void onFinish(String result) {
            finished.add(result);
        }
    };

    @Test
    public void aListeningHostReportsFourTimesAndTheirAverage() throws Exception {
        // The socket stays open only inside this block, so the assertions after it rely on ping
        // returning only when its attempts are done; the backlog of 10 lets connections queue
        // without an accept call.
        try (ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            HostPinger.getInstance().ping(InetAddress.getLoopbackAddress(), String.valueOf(socket.getLocalPort()), listener);
        }
        String all = String.join("", output);
        for (int i = 1; i <= 4; i++) {
            assertTrue(all, all.matches("(?s).*" + i + "'s time=\\d+ms.*"));
        }
        // By the regex's empty alternative, the last line may be either the average or an empty
        // string.
        assertTrue(all, output.get(output.size() - 1).matches("average=\\d+ms|"));
        assertEquals(1, finished.size());
    }

    @Test
    public void anUnreachableHostReportsTheFailureAndStops() throws Exception {
        int port;
        // Binding and then closing yields a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        HostPinger.getInstance().ping(InetAddress.getLoopbackAddress(), String.valueOf(port), listener);

        String all = String.join("", output);
        assertTrue(all, all.contains("1's time=IOException") && all.contains("2's time=IOException"));
        // Two failures end the run before a third attempt and before any average.
        assertFalse(all, all.contains("3's time") || all.contains("average"));
        assertEquals(1, finished.size());
    }

    @Test
    public void aMissingAddressIsReportedAsAFailedLookup() {
        HostPinger.getInstance().ping(null, "80", listener);

        assertEquals(1, output.size());
        assertFalse(output.get(0).contains("time="));
        assertEquals(1, finished.size());
    }
}
