/*
 * Holds one analytics event that ORMLite stores as a row of the app_event table and Gson writes as
 * JSON under short keys such as k, data, ts and typ. Callers build an event through chained
 * setters, each of which returns the same instance, and read it back through the EventData
 * getters. The priority, eventUrl and sourceType fields carry no Expose or SerializedName. The
 * database id is generated on insert, so a freshly built event has id 0 until it is saved.
 */
package com.wellevia.dfga.sdk.model;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.exclusion.Exclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * 事件
 */
@DatabaseTable(tableName = "app_event")
public class AppEvent implements EventData {

    // 主键，数据库自增
    @Exclude
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    // 事件
    @Expose
    @SerializedName("k")
    @DatabaseField(columnName = "eventKey")
    private String eventKey;

    // 扩展数据
    @Expose
    @SerializedName("data")
    @DatabaseField(columnName = "data")
    private String eventData = "{}";

    // 发送级别
    @Exclude
    @DatabaseField(columnName = "priority")
    private String priority;

    // 接口地址
    @Exclude
    @DatabaseField(columnName = "eventUrl")
    private String eventUrl;

    // 来源
    @Exclude
    @DatabaseField(columnName = "sourceType")
    private String sourceType = String.valueOf(1);

    // 发生时间
    @Expose
    @SerializedName("ts")
    @DatabaseField(columnName = "timestamp")
    private String timestamp;

    // 事件类型
    @Expose
    @SerializedName("typ")
    @DatabaseField(columnName = "type")
    private String type = "5";

    /**
     * Sent under the JSON key deviceId and preset to the literal text "deviceId" until setDeviceId
     * replaces it, so an event built without that call still has a non-null value here.
     */
    @Expose
    @SerializedName("deviceId")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "deviceId";

    // 备用字段
    @DatabaseField(columnName = "ref0")
    private String reservedField0;
    /**
     * The ref columns have no getters or setters, but equals and hashCode compare them, so
     * whatever ORMLite loads into them affects equality.
     */
    @DatabaseField(columnName = "ref1")
    private String reservedField1;
    @DatabaseField(columnName = "ref2")
    private String reservedField2;
    @DatabaseField(columnName = "ref3")
    private String reservedField3;
    @DatabaseField(columnName = "ref4")
    private String reservedField4;
    @DatabaseField(columnName = "ref5")
    private String reservedField5;
    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    /**
     * Stays 0 on a new object; ORMLite assigns the auto-increment value when the row is inserted
     * or loaded.
     */
    public int getId() {
        return id;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    /**
     * Each setter returns this so an event can be built in one chain, for example new
     * AppEvent().setEventKey(k).setTimestamp(ts).setPriority(1).
     */
    public AppEvent setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public AppEvent setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getEventData() {
        return eventData;
    }

    /**
     * Passing null replaces the "{}" default, so the data column and JSON value become null
     * instead of an empty object.
     */
    public AppEvent setEventData(String eventData) {
        this.eventData = eventData;
        return this;
    }

    /**
     * Maps the stored text to a level: "1" gives 1, "3" gives 3, and "2", any other text, an empty
     * string or null all give 2. For example, setPriority(5) stores "5", which this method reads
     * back as 2.
     */
    public int getPriorityLevel() {
        int priorityLevel = 2;
        // The isEmpty check runs before the switch because switching on a null String would throw
        // a NullPointerException.
        if (!TextUtils.isEmpty(priority)) {
            switch (priority) {
                case "1":
                    priorityLevel = 1;
                    break;

                case "3":
                    priorityLevel = 3;
                    break;

                case "2":
                default:
                    priorityLevel = 2;
                    break;
            }
        }
        return priorityLevel;
    }

    /**
     * Stores the number as text, so any int is accepted here and is only folded to 2 when it is
     * read back.
     */
    public AppEvent setPriority(int priorityLevel) {
        this.priority = String.valueOf(priorityLevel);
        return this;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public AppEvent setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    public String getSourceType() {
        return sourceType;
    }

    public AppEvent setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AppEvent setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Returns the same eventKey as getEventKey, so an EventData caller sees the key as the event's
     * id, not the database id.
     */
    @Override
    public String getEventId() {
        return eventKey;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Equality needs the same database id, so one event before and after insert (id 0, then the
     * generated value) compares unequal. Priority is compared by level, so null and "2" match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEvent)) return false;
        AppEvent appEvent = (AppEvent) o;
        return getId() == appEvent.getId() &&
                Objects.equals(getEventKey(), appEvent.getEventKey()) &&
                Objects.equals(getEventData(), appEvent.getEventData()) &&
                Objects.equals(getPriorityLevel(), appEvent.getPriorityLevel()) &&
                Objects.equals(getEventUrl(), appEvent.getEventUrl()) &&
                Objects.equals(getSourceType(), appEvent.getSourceType()) &&
                Objects.equals(getTimestamp(), appEvent.getTimestamp()) &&
                Objects.equals(getType(), appEvent.getType()) &&
                Objects.equals(reservedField0, appEvent.reservedField0) &&
                Objects.equals(reservedField1, appEvent.reservedField1) &&
                Objects.equals(reservedField2, appEvent.reservedField2) &&
                Objects.equals(reservedField3, appEvent.reservedField3) &&
                Objects.equals(reservedField4, appEvent.reservedField4) &&
                Objects.equals(reservedField5, appEvent.reservedField5) &&
                Objects.equals(reservedField6, appEvent.reservedField6);
    }

    /**
     * Hashes the same values that equals compares, including the priority level rather than its
     * raw text, so equal events get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getEventKey(), getEventData(), getPriorityLevel()
                , getEventUrl(), getSourceType(), getTimestamp(), getType(), reservedField0, reservedField1
                , reservedField2, reservedField3, reservedField4, reservedField5, reservedField6);
    }

    /**
     * Prints the raw priority text, so two events that are equal can still print differently, for
     * example with priority null and "2".
     */
    @Override
    public String toString() {
        return "AppEvent{" +
                "id=" + id +
                ", eventKey='" + eventKey + '\'' +
                ", eventData='" + eventData + '\'' +
                ", priority='" + priority + '\'' +
                ", eventUrl='" + eventUrl + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", type='" + type + '\'' +
                ", reservedField0='" + reservedField0 + '\'' +
                ", reservedField1='" + reservedField1 + '\'' +
                ", reservedField2='" + reservedField2 + '\'' +
                ", reservedField3='" + reservedField3 + '\'' +
                ", reservedField4='" + reservedField4 + '\'' +
                ", reservedField5='" + reservedField5 + '\'' +
                ", reservedField6='" + reservedField6 + '\'' +
                '}';
    }
}
