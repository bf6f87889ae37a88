/*
 * Holds the SDK's start-up settings as public fields, filled once from a fluent Builder whose
 * setters each store one value and return the same builder. build() passes the builder to the
 * private constructor, which copies every builder field across, so reassigning a builder field
 * later does not change a config already built. Defaults live only in the builder: accessType
 * starts as MAIN_LAND, debugMode as false and dbSize as 20 * 1024 * 1024.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.util.Arrays;

public class DfgaConfig implements IProguard {
    /**
     * The fields are public and not final, so any holder of the config can change them after
     * build(). The constructor is the only place in this class that sets them.
     */
    public int taskId;
    public int appId;
    public int channelId;
    public String taskVersion;
    public AccessType accessType;
    public String oaId;
    public String adId;
    public String afId;
    public int oneAppId;
    public String platform;
    public int mediaId;
    public int dbSize;
    public boolean debugMode;
    public String clientLogDomain;
    /**
     * toString prints this through Arrays.toString, so the entries appear rather than the array's
     * identity hash. A null array prints as null.
     */
    public String[] logxDomain;
    public String logDomain;
    public String companyDomain;
    public String projectName;
    public TrackEventMode trackEventMode;
    public String appDownloadChannel;
    public String cid;
    public String eid;
    /**
     * This is the one field that toString leaves out.
     */
    public MiitSDKListener miitSDKListener;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes. Concatenation turns a null value into the
        // text null inside those quotes. trackEventMode is also quoted even though it is not a
        // String.
        return "DfgaConfig{" +
                "taskId=" + taskId +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", taskVersion='" + taskVersion + '\'' +
                ", accessType=" + accessType +
                ", oaId='" + oaId + '\'' +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", oneAppId=" + oneAppId +
                ", platform='" + platform + '\'' +
                ", mediaId=" + mediaId +
                ", dbSize=" + dbSize +
                ", debugMode=" + debugMode +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", logxDomain=" + Arrays.toString(logxDomain) +
                ", logDomain='" + logDomain + '\'' +
                ", companyDomain='" + companyDomain + '\'' +
                ", projectName='" + projectName + '\'' +
                ", trackEventMode='" + trackEventMode + '\'' +
                ", appDownloadChannel='" + appDownloadChannel + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                '}';
    }

    /**
     * Copies each field from the builder. The logxDomain array and the listener are the same
     * objects the builder held, not copies. Changing the array's entries later therefore shows
     * through in the built config.
     */
    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
        channelId = builder.channelId;
        taskVersion = builder.taskVersion;
        accessType = builder.accessType;
        oaId = builder.oaId;
        adId = builder.adId;
        afId = builder.afId;
        oneAppId = builder.oneAppId;
        platform = builder.platform;
        mediaId = builder.mediaId;
        debugMode = builder.debugMode;
        dbSize = builder.dbSize;
        clientLogDomain = builder.clientLogDomain;
        projectName = builder.projectName;
        trackEventMode = builder.trackEventMode;
        appDownloadChannel = builder.appDownloadChannel;
        logxDomain = builder.logxDomain;
        logDomain = builder.logDomain;
        companyDomain = builder.companyDomain;
        cid = builder.cid;
        eid = builder.eid;
        miitSDKListener = builder.miitSDKListener;
    }

    /**
     * Setters apply in call order, and a later call to the same setter overwrites the earlier
     * value. Nothing is validated, so nulls and zero ids pass straight into the config.
     */
    public static class Builder implements IProguard {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        /**
         * This default stays when setAccessType is never called. Passing null to setAccessType
         * replaces it with null.
         */
        private AccessType accessType = AccessType.MAIN_LAND;
        private String oaId;
        private String adId;
        private String afId;
        private int oneAppId;
        public String platform;
        public int mediaId;
        private boolean debugMode = false;
        /**
         * 20 * 1024 * 1024 = 20971520. The value is kept unless setDbSize runs while debugMode is
         * already true.
         */
        private int dbSize = 20 * 1024 * 1024;
        private String clientLogDomain;
        private String projectName;
        private TrackEventMode trackEventMode;
        private String appDownloadChannel;
        private String[] logxDomain;
        private String logDomain;
        private String companyDomain;
        private String cid;
        private String eid;
        private MiitSDKListener miitSDKListener;

        public DfgaConfig.Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public DfgaConfig.Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public DfgaConfig.Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public DfgaConfig.Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public DfgaConfig.Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public DfgaConfig.Builder setOaId(String oaId) {
            this.oaId = oaId;
            return this;
        }

        public DfgaConfig.Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public DfgaConfig.Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public DfgaConfig.Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;
            return this;
        }

        public DfgaConfig.Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public DfgaConfig.Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * The call is ignored unless setDebugMode(true) came earlier on this builder.
         * setDbSize(5000).setDebugMode(true) leaves dbSize at 20971520, while
         * setDebugMode(true).setDbSize(5000) stores 5000. In debug mode no range check is made, so
         * zero or negative sizes are kept.
         */
        public DfgaConfig.Builder setDbSize(int dbSize) {
            if (debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        public DfgaConfig.Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public DfgaConfig.Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public DfgaConfig.Builder setTrackEventMode(TrackEventMode trackEventMode) {
            this.trackEventMode = trackEventMode;
            return this;
        }

        public DfgaConfig.Builder setAppDownloadChannel(String appDownloadChannel) {
            this.appDownloadChannel = appDownloadChannel;
            return this;
        }

        public DfgaConfig.Builder setLogxDomain(String[] logxDomain) {
            this.logxDomain = logxDomain;
            return this;
        }

        public DfgaConfig.Builder setLogDomain(String logDomain) {
            this.logDomain = logDomain;
            return this;
        }

        public DfgaConfig.Builder setCompanyDomain(String companyDomain) {
            this.companyDomain = companyDomain;
            return this;
        }

        public DfgaConfig.Builder setMiitSDKListener(MiitSDKListener miitSDKListener) {
            this.miitSDKListener = miitSDKListener;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        /**
         * Gives the same result as build(). DfgaPlatform's legacy initAppInfo still ends its
         * builder chain with this name.
         */
        @Deprecated
        public DfgaConfig builder() {
            return build();
        }

        /**
         * Each call makes a new DfgaConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
