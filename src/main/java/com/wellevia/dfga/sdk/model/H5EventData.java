/*
 * Carries an event that an H5 page passes to the SDK, which Gson reads from the JSON keys data,
 * ts, key and priorityLevel. getPriority turns the text level into a number from 1 to 3 and falls
 * back to 2.
 */
package com.wellevia.dfga.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * H5传递给SDK的事件数据
 */

public class H5EventData {
    /**
     * These are the case labels in getPriority; they are final and set to constants, which is what
     * lets a String switch use them.
     */
    final String priorityHigh = "high";
    final String priorityMiddle = "middle";
    final String priorityLow = "low";
    final String priorityReserve = "reserve";
    /**
     * 事件的具体数据
     */
    @Expose
    @SerializedName("data")
    private HashMap<String, String> eventData;
    /**
     * H5传递来的时间戳
     */
    @Expose
    @SerializedName("ts")
    private long timestamp;
    /**
     * 事件key，用来区分事件
     */
    @Expose
    @SerializedName("key")
    private String key;
    /**
     * 优先级
     */
    @Expose
    @SerializedName("priorityLevel")
    private String priorityLevel;

    public H5EventData() {
    }

    public HashMap<String, String> getEventData() {
        return eventData;
    }

    /**
     * Starts at 2, so a null, empty or unknown level gives 2. "high" and "reserve" give 1,
     * "middle" gives 2 and "low" gives 3; e.g. "reserve" gives 1 and "urgent" gives 2.
     */
    public int getPriority() {
        int priority = 2;
        if (!TextUtils.isEmpty(priorityLevel)) {
            switch (priorityLevel) {
                case priorityHigh:
                case priorityReserve:
                    priority = 1;
                    break;
                case priorityMiddle:
                    priority = 2;
                    break;
                // Falls through into default, which only breaks, so the result stays 3.
                case priorityLow:
                    priority = 3;
                default:
                    break;
            }
        }
        return priority;

    }

    @Override
    public String toString() {
        return "H5EventData{" +
                "mEventData=" + eventData +
                ", mTimeStamp=" + timestamp +
                ", mKey='" + key + '\'' +
                ", mPriority='" + priorityLevel + '\'' +
                '}';
    }
}
