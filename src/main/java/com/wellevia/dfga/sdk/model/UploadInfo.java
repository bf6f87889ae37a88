/*
 * Bundles one device description with a list of events as the JSON body keyed "device" and
 * "events". The constructor keeps the references it is given, so changes made to the list
 * afterwards show up when the object is serialized or printed.
 */
package com.wellevia.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上报信息的数据结构
 */
public class UploadInfo {

    @Expose
    @SerializedName("device")
    private BaseDeviceInfo deviceInfo;

    @Expose
    @SerializedName("events")
    private List<Event> eventList;

    public UploadInfo(BaseDeviceInfo deviceInfo, List<Event> eventList) {
        this.deviceInfo = deviceInfo;
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "deviceInfo=" + deviceInfo +
                ", eventList=" + eventList +
                '}';
    }
}
