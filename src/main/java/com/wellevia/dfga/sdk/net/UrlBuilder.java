/*
 * Collects query parameters and appends them to a base url, URL-encoding only the values.
 */
package com.wellevia.dfga.sdk.net;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class UrlBuilder {

    private StringBuilder url;
    private HashMap<String, String> params;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public UrlBuilder addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Appends to the stored url on every call, so call it once after the last addParam; the pairs
     * follow HashMap order. For example, base h with a=1 gives h?a=1, with the trailing & removed.
     */
    public String build() {
        if (params != null && params.size() > 0) {
            url.append("?");
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                url.append(key).append("=").append(URLEncoder.encode(params.get(key))).append("&");
            }
            return url.deleteCharAt(url.length() - 1).toString();
        }
        return url.toString();
    }
}
