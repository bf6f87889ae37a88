package com.wellevia.dfga.sdk.model;

/**
 * The bundled hosts, read by Gson from the asset dfga_domain.json: the primary domain is the client
 * host, the secondary and tertiary ones the two log hosts.
 */
public class DomainConfig {
    private String primaryDomain;
    private String secondaryDomain;
    private String tertiaryDomain;

    public String getPrimaryDomain() {
        return primaryDomain;
    }

    public String getSecondaryDomain() {
        return secondaryDomain;
    }

    public String getTertiaryDomain() {
        return tertiaryDomain;
    }
}
