package com.wellevia.dfga.sdk;

import android.app.Application;
import android.os.Looper;

import com.wellevia.dfga.collector.CollectorServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK as an app would, against the collector stand-in on a free local port. Each test
 * class runs in its own JVM, one app process.
 */
public abstract class SdkTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final DfgaPlatform sdk = DfgaPlatform.getInstance();
    protected CollectorServer server;

    protected CollectorServer startServer(int sendInterval, int pieceSize) throws Exception {
        server = CollectorServer.start(0, sendInterval, pieceSize);
        return server;
    }

    protected String host() {
        return "http://127.0.0.1:" + server.getPort();
    }

    protected DfgaConfig.Builder config() {
        return new DfgaConfig.Builder().setTaskId(4).setAppId(7).setChannelId(9).setTaskVersion("1.0")
                .setClientLogDomain(host()).setLogxDomain(new String[]{host()});
    }

    /**
     * A mutable map, as the SDK adds its own entries to the maps it is given.
     */
    protected static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Advances the main looper's clock in quarter-second steps, giving the SDK's threads real time
     * between steps, until the condition holds; fails after 30 seconds of real time.
     */
    protected void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    /**
     * Waits up to 30 seconds of real time, without running the main looper.
     */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    /**
     * The events the collector received on the path, in arrival order.
     */
    protected List<Map<String, Object>> events(String path) {
        List<Map<String, Object>> events = new ArrayList<>();
        for (CollectorServer.Request request : requests(server, path)) {
            events.addAll(request.events());
        }
        return events;
    }

    /**
     * The requests the collector received on the path, in arrival order: a copy taken under the
     * list's lock, as the server's thread keeps adding to it.
     */
    protected static List<CollectorServer.Request> requests(CollectorServer collector, String path) {
        List<CollectorServer.Request> requests = new ArrayList<>();
        synchronized (collector.received) {
            for (CollectorServer.Request request : collector.received) {
                if (request.path.equals(path)) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }

    protected List<Object> keys(String path) {
        List<Object> keys = new ArrayList<>();
        for (Map<String, Object> event : events(path)) {
            keys.add(event.get("k"));
        }
        return keys;
    }

    /**
     * The "event" sections of the error reports posted to /sdklog.
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> sdkLogs() {
        List<Map<String, Object>> logs = new ArrayList<>();
        for (CollectorServer.Request request : requests(server, "/sdklog")) {
            logs.add((Map<String, Object>) ((Map<String, Object>) request.body).get("event"));
        }
        return logs;
    }

    protected boolean hasSdkLog(String code) {
        for (Map<String, Object> log : sdkLogs()) {
            if (code.equals(log.get("code"))) {
                return true;
            }
        }
        return false;
    }
}
