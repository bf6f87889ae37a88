/*
 * Loads domain settings from the dfga_domain.json asset once, on the first getInstance call, using
 * the context AppContextHolder holds at that time. If parsing yields null an empty DomainConfig is
 * used, and each getter returns the NULL default in place of an empty or missing domain.
 */
package com.wellevia.dfga.sdk.core;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.model.DomainConfig;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppContextHolder;
import com.wellevia.dfga.sdk.utils.AssetUtils;
import com.wellevia.dfga.sdk.utils.Constant;

public class DomainConfigManager {
    private final DomainConfig domainConfig;

    private DomainConfigManager() {
        String domainString = AssetUtils.readAsset(AppContextHolder.getContext(),
                "dfga_domain.json");
        DomainConfig domainConfig = JsonUtils.fromJson(domainString, DomainConfig.class);
        // Never null after construction, so the getters need no null check.
        this.domainConfig = domainConfig != null ? domainConfig : new DomainConfig();
    }

    public static class SingletonHolder {
        private static final DomainConfigManager INSTANCE = new DomainConfigManager();
    }

    public static DomainConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The primary, secondary and tertiary getters all apply the same TextUtils.isEmpty fallback.
     */
    public String getPrimaryDomain() {
        return !TextUtils.isEmpty(domainConfig.getPrimaryDomain()) ?
                domainConfig.getPrimaryDomain() : Constant.DefaultValue.NULL;
    }

    public String getSecondaryDomain() {
        return !TextUtils.isEmpty(domainConfig.getSecondaryDomain()) ?
                domainConfig.getSecondaryDomain() : Constant.DefaultValue.NULL;
    }

    public String getTertiaryDomain() {
        return !TextUtils.isEmpty(domainConfig.getTertiaryDomain()) ?
                domainConfig.getTertiaryDomain() : Constant.DefaultValue.NULL;
    }
}
