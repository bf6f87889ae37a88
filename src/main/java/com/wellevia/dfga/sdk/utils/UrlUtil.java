package com.wellevia.dfga.sdk.utils;

import java.net.URI;

public class UrlUtil {

    /**
     * scheme://host[:port] of the url, or "" when it cannot be parsed.
     */
    public static String getBaseUrl(String url) {
        try {
            URI uri = new URI(url);
            return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The url's host, or "" when it has none.
     */
    public static String getEventHint(String url) {
        try {
            String host = new URI(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }
}
