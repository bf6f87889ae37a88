/*
 * Holds the device details that go with an upload: SDK version, IP address, network, carrier and
 * OS type. Each field carries a short JSON key for Gson and a longer ORMLite column name, e.g.
 * "sdk" and column sdkVersion. The fields are protected and have only getters, so subclasses, Gson
 * or ORMLite must fill them.
 */
package com.wellevia.dfga.sdk.model;

import com.wellevia.dfga.sdk.utils.Constant.DefaultValue;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class BaseDeviceInfo {
    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;
    /**
     * IP address, network and carrier start at DefaultValue.NULL, while sdkVersion and osType stay
     * null until something sets them.
     */
    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ipAddress = DefaultValue.NULL;
    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String network = DefaultValue.NULL;
    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier = DefaultValue.NULL;
    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getNetwork() {
        return network;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getOsType() {
        return osType;
    }

    @Override
    public String toString() {
        return "SimpleDeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", ip='" + ipAddress + '\'' +
                ", net='" + network + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
