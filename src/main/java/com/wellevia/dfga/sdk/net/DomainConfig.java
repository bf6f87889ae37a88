/*
 * Keeps the client and log endpoint hosts in static fields for the whole process and builds
 * request URLs from them. configure first resets all hosts to the DomainConfigManager defaults. It
 * then applies companyDomain as the clientlog., log1. and log2. subdomains, and finally applies
 * explicit clientLogDomain and logxDomain, so later sources win. The log hosts form a pair in
 * which log2 may be empty, and randomLogHost and pickLogHost choose between them.
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.core.DomainConfigManager;
import com.wellevia.dfga.sdk.upload.request.RequestType;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.Arrays;
import java.util.Random;

public class DomainConfig {

    private static String httpPrefix = "http://";
    private static String httpsPrefix = "https://";
    /**
     * Empty until configure runs, so the URL builders before then return bare paths such as "/rc".
     */
    private static String clientHost = "";
    private static String log1Host = "";
    private static String log2Host = "";

    public static String rcWarnUrl(String host) {
        return host + "/rcwarn";
    }

    public static String sdkLogUrl(String host) {
        return host + "/sdklog";
    }

    /**
     * Returns log1 whenever log2 is empty; otherwise it returns either host with equal chance.
     */
    public static String randomLogHost() {
        Random random = new Random();

        String mHost = log1Host;
        if (!TextUtils.isEmpty(log2Host)) {
            int random2 = random.nextInt(2);
            if (random2 == 0) {
                mHost = log1Host;
            } else {
                mHost = log2Host;
            }
        }
        return mHost;
    }

    /**
     * Returns the host other than the one just tried. A null or log2 lastHost gives log1, a log1
     * lastHost gives log2, and an empty log2 always gives log1.
     */
    public static String pickLogHost(String lastHost) {
        String mHost = log1Host;
        if (!TextUtils.isEmpty(log2Host)) {
            if (!TextUtils.equals(log1Host, lastHost)) {
                mHost = log1Host;
            } else {
                mHost = log2Host;
            }
        }
        return mHost;
    }

    public static String getLog1Host() {
        return log1Host;
    }

    public static String getLog2Host() {
        return log2Host;
    }

    public static synchronized void configure(final DfgaConfig config) {

        loadDefaultDomains();
        LogUtils.logWarnFormat("client.domain: %s\nlogx.domain: %s\nlog.domain: %s\ncompany.domain:%s",
                config.clientLogDomain, Arrays.toString(config.logxDomain), config.logDomain, config.companyDomain);

        // The order of these steps sets precedence: defaults, then company subdomains, then
        // explicit domains.
        if (!TextUtils.isEmpty(config.companyDomain)) {
            clientHost = httpsPrefix + "clientlog." + config.companyDomain;
            log1Host = httpsPrefix + "log1." + config.companyDomain;
            log2Host = httpsPrefix + "log2." + config.companyDomain;
        }

        if (!TextUtils.isEmpty(config.clientLogDomain)) {
            clientHost = ensureHttps(config.clientLogDomain);
        }


        // Arrays of any length other than 1 or 2 leave the hosts from the earlier steps unchanged.
        if (config.logxDomain != null && config.logxDomain.length > 0) {
            if (config.logxDomain.length == 2) {
                log1Host = ensureHttps(config.logxDomain[0]);

                log2Host = ensureHttps(config.logxDomain[1]);
            } else if (config.logxDomain.length == 1) {
                log1Host = ensureHttps(config.logxDomain[0]);
                // Clearing log2 keeps a single configured host from being paired with a default or
                // company log2.
                log2Host = "";
            }

        }

        LogUtils.logWarnFormat("client.host: %s\nlog1.host: %s\nlog2.host: %s", clientHost, log1Host, log2Host);

    }

    private static void loadDefaultDomains() {
        clientHost = ensureHttps(DomainConfigManager.getInstance().getPrimaryDomain());
        log1Host = ensureHttps(DomainConfigManager.getInstance().getSecondaryDomain());
        log2Host = ensureHttps(DomainConfigManager.getInstance().getTertiaryDomain());
    }

    private static String ensureHttps(String domain) {
        if (!domain.startsWith(httpPrefix) && !domain.startsWith(httpsPrefix)) {
            return httpsPrefix + domain;
        }
        return domain;
    }

    public static String rcUrl() {
        return clientHost + "/rc";
    }

    public static String clientConfigUrl() {
        return clientHost + "/getconfig";
    }

    /**
     * The log configuration is always fetched from log1, never log2.
     */
    public static String logConfigUrl() {
        return log1Host + "/getconfig";
    }

    /**
     * INIT appends "/upload/getConfig" and UPLOAD appends "/upload/save"; any other type returns
     * the bare client host.
     */
    public static String uploadUrl(RequestType requestType) {
        StringBuffer url = new StringBuffer(clientHost);
        switch (requestType) {
            case INIT:
                url.append("/upload/getConfig");
                break;
            case UPLOAD:
                url.append("/upload/save");
                break;
            default:
                break;
        }
        return url.toString();
    }
}
