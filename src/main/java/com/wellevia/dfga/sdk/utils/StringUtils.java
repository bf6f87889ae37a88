package com.wellevia.dfga.sdk.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * Text of the latest host lookup made by getIpList or getHostInfo.
     */
    private static volatile String dnsLog = "";

    /**
     * True for null, "" and the SDK's placeholder Constant.DefaultValue.NULL.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || Constant.DefaultValue.NULL.equals(str);
    }

    /**
     * The full stack trace of the throwable, causes included.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The frames that led to this call, one per line, starting with this method's caller.
     */
    public static String getStackTraceInfo() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StringBuilder info = new StringBuilder();
        for (int i = 2; i < elements.length; i++) {
            info.append("\n\tat ").append(elements[i]);
        }
        return info.toString();
    }

    /**
     * The addresses of the url's host, comma-joined, or "" when the lookup fails.
     */
    public static String getIpList(String url) {
        return lookup(UrlUtil.getEventHint(url));
    }

    /**
     * "hoa" holds the url's host and "ipl" its address list.
     */
    public static Map<String, String> getHostInfo(String url) {
        Map<String, String> info = new HashMap<>();
        String host = UrlUtil.getEventHint(url);
        info.put("hoa", host);
        info.put("ipl", lookup(host));
        return info;
    }

    public static String getDnsLog() {
        return dnsLog;
    }

    private static String lookup(String host) {
        long start = System.currentTimeMillis();
        StringBuilder ips = new StringBuilder();
        String result;
        try {
            for (InetAddress address : isEmpty(host) ? new InetAddress[0] : InetAddress.getAllByName(host)) {
                if (ips.length() > 0) {
                    ips.append(",");
                }
                ips.append(address.getHostAddress());
            }
            result = ips.toString();
        } catch (Exception e) {
            result = e.toString();
        }
        dnsLog = "host=" + host + ", result=" + result + ", time=" + (System.currentTimeMillis() - start) + "ms";
        return ips.toString();
    }
}
