// Stand-in for the SDK's collector server, which cannot be had: a small working server on the
// JDK's HttpServer, bound to 127.0.0.1. Run it with
//   java stubs/collector/com/wellevia/dfga/collector/CollectorServer.java PORT [SENDINTERVAL] [PIECESIZE]
// or start it in-process with CollectorServer.start(port, sendInterval, pieceSize).
package com.wellevia.dfga.collector;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

public class CollectorServer {
    /** Reads request bodies: objects as maps, arrays as lists, numbers as doubles. */
    private static final Gson GSON = new GsonBuilder().setStrictness(Strictness.STRICT).create();

    /**
     * One received request: its path, query, CL-Eve header and parsed body (null for /getconfig).
     */
    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final String clEve;
        public final Object body;

        Request(String path, Map<String, String> query, String clEve, Object body) {
            this.path = path;
            this.query = query;
            this.clEve = clEve;
            this.body = body;
        }

        /**
         * The "events" list of an upload body.
         */
        @SuppressWarnings("unchecked")
        public List<Map<String, Object>> events() {
            return (List<Map<String, Object>>) ((Map<String, Object>) body).get("events");
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** Answered as "sendinterval" by /getconfig. */
    public volatile int sendInterval;
    /** Answered as "piecesize" by /getconfig. */
    public volatile int pieceSize;
    /** While true, uploads are parsed and recorded but answered with Result 1. */
    public volatile boolean refusing;
    private final HttpServer server;

    private CollectorServer(int port, int sendInterval, int pieceSize) throws IOException {
        this.sendInterval = sendInterval;
        this.pieceSize = pieceSize;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CollectorServer start(int port, int sendInterval, int pieceSize) throws IOException {
        return new CollectorServer(port, sendInterval, pieceSize);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        int interval = args.length > 1 ? Integer.parseInt(args[1]) : 3;
        int piece = args.length > 2 ? Integer.parseInt(args[2]) : 10;
        start(port, interval, piece);
        System.out.println("collector listening on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String answer;
        try {
            if (path.endsWith("/getconfig")) {
                answer = "{\"Result\":0,\"msg\":\"ok\",\"data\":{\"tid\":" + number(query.get("tid"))
                        + ",\"aid\":\"" + query.get("aid") + "\",\"sendinterval\":" + sendInterval
                        + ",\"piecesize\":" + pieceSize + ",\"serverTime\":" + System.currentTimeMillis() + "}}";
                System.out.println("getconfig aid=" + query.get("aid") + " tid=" + query.get("tid"));
                received.add(new Request(path, query, null, null));
            } else {
                byte[] raw = readAll(exchange.getRequestBody());
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
                }
                String text = new String(raw, StandardCharsets.UTF_8);
                Object body = Objects.requireNonNull(GSON.fromJson(text, Object.class), "empty body");
                String clEve = exchange.getRequestHeaders().getFirst("CL-Eve");
                Request request = new Request(path, query, clEve, body);
                if (path.endsWith("/rc") || path.endsWith("/rcwarn")) {
                    for (Map<String, Object> event : request.events()) {
                        System.out.println(path + " aid=" + query.get("aid") + " tid=" + query.get("tid")
                                + " CL-Eve=" + clEve + " k=" + event.get("k") + " tid=" + event.get("tid")
                                + " typ=" + event.get("typ") + " ts=" + event.get("ts"));
                    }
                } else {
                    System.out.println(path + " " + text);
                }
                received.add(request);
                answer = refusing ? "{\"Result\":1,\"msg\":\"refused\"}" : "{\"Result\":0,\"msg\":\"ok\"}";
            }
        } catch (Exception e) {
            System.out.println(path + " unparsable body: " + e);
            answer = "{\"Result\":1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String number(String value) {
        return value == null || value.isEmpty() ? "0" : String.valueOf(Integer.parseInt(value));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq < 0 ? pair.length() : eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        return output.toByteArray();
    }
}
