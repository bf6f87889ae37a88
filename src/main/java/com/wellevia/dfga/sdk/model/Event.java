/*
 * Describes one tracked event as a single object that has three roles: a row in the ORMLite table
 * "event", a Gson JSON object with short keys, and an EventData whose getEventId builds a key that
 * depends on the type. Callers chain the setters to fill an event, and the database assigns id on
 * insert. getTaskId and getSourceType replace empty values, and getEventId, equals and hashCode
 * read through getTaskId, so they see the replaced value. Fields marked @Exclude have no @Expose
 * or @SerializedName; in the table they fill id, ref0–ref2, ref5–ref9 and ext, while cid and eid
 * also use reserved columns (ref3, ref4) but are sent as JSON.
 */
package com.wellevia.dfga.sdk.model;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.exclusion.Exclude;
import com.wellevia.dfga.sdk.utils.Constant.DefaultValue;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Implements EventData, so code that holds only that interface can still read type, event id, key
 * and timestamp.
 */
@DatabaseTable(tableName = "event")
public final class Event implements EventData {
    /**
     * The database generates this key on insert, so it stays 0 on an Event that was never stored
     * or read back; equals and hashCode include it.
     */
    @Exclude
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @Expose
    @SerializedName("aid")
    @DatabaseField(columnName = "appId")
    private String appId;
    /**
     * Battery, location, versionCode, oneAppId, writeEvent, platform and mediaId start at
     * DefaultValue.NULL; the other string fields start null until set.
     */
    @Expose
    @SerializedName("batt")
    @DatabaseField(columnName = "battery")
    private String battery = DefaultValue.NULL;
    @Expose
    @SerializedName("chn")
    @DatabaseField(columnName = "channel")
    private String channel;
    @Expose
    @SerializedName("hint")
    @DatabaseField(columnName = "hint")
    private String hint;
    /**
     * Sent as "k"; getEventId builds the id from it for every type except "2".
     */
    @Expose
    @SerializedName("k")
    @DatabaseField(columnName = "eventKey")
    private String eventKey;
    @Expose
    @SerializedName("loc")
    @DatabaseField(columnName = "location")
    private String location = DefaultValue.NULL;
    @Expose
    @SerializedName("netw")
    @DatabaseField(columnName = "netw")
    private String netw;
    @Expose
    @SerializedName("snid")
    @DatabaseField(columnName = "sessionId")
    private String sessionId;
    /**
     * May be stored as null or empty; getTaskId returns DefaultValue.NULL in either case.
     */
    @Expose
    @SerializedName("tid")
    @DatabaseField(columnName = "taskId")
    private String taskId;
    @Expose
    @SerializedName("tvn")
    @DatabaseField(columnName = "taskVersion")
    private String taskVersion;
    @Expose
    @SerializedName("ts")
    @DatabaseField(columnName = "timestamp")
    private String timestamp;
    @Expose
    @SerializedName("to")
    @DatabaseField(columnName = "token")
    private String token;
    /**
     * Starts at "1"; getEventId treats "2" as URL-based and any other value the same way as "1".
     */
    @Expose
    @SerializedName("typ")
    @DatabaseField(columnName = "type")
    private String type = "1";

    @Expose
    @SerializedName("vc")
    @DatabaseField(columnName = "versionCode")
    private String versionCode = DefaultValue.NULL;
    @Expose
    @SerializedName("oaid")
    @DatabaseField(columnName = "oneappid")
    private String oneAppId = DefaultValue.NULL;
    @Expose
    @SerializedName("we")
    @DatabaseField(columnName = "writeEvent")
    private String writeEvent = DefaultValue.NULL;
    @Expose
    @SerializedName("plat")
    @DatabaseField(columnName = "platform")
    private String platform = DefaultValue.NULL;
    @Expose
    @SerializedName("med")
    @DatabaseField(columnName = "mediaId")
    private String mediaId = DefaultValue.NULL;

    // reserved parameter
    @Exclude
    @DatabaseField(columnName = "ref0")
    private String priority;
    /**
     * Only getEventId reads it, and only when the type is "2"; it is stored in column ref1.
     */
    @Exclude
    @DatabaseField(columnName = "ref1")
    private String eventUrl;
    /**
     * Defaults to "1"; getSourceType also returns "1" when this was later set to null or empty.
     */
    @Exclude
    @DatabaseField(columnName = "ref2")
    private String sourceType = String.valueOf(1);
    /**
     * cid and eid are sent as JSON but live in the reserved columns ref3 and ref4; they have
     * setters and no getters.
     */
    @Expose
    @SerializedName("cid")
    @DatabaseField(columnName = "ref3")
    private String cid;
    @Expose
    @SerializedName("eid")
    @DatabaseField(columnName = "ref4")
    private String eid;
    /**
     * ref5 through ref9 and ext have no accessors here; only equals and hashCode read them, and
     * toString also prints ext.
     */
    @Exclude
    @DatabaseField(columnName = "ref5")
    private String reservedField5;
    @Exclude
    @DatabaseField(columnName = "ref6")
    private String reservedField6;
    @Exclude
    @DatabaseField(columnName = "ref7")
    private String reservedField7;
    @Exclude
    @DatabaseField(columnName = "ref8")
    private String reservedField8;
    @Exclude
    @DatabaseField(columnName = "ref9")
    private String reservedField9;
    @Exclude
    @DatabaseField(columnName = "ext")
    private String ext;

    public int getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Like every setter in this class it returns this, so an event can be filled in one chain,
     * e.g. new Event().setAppId(a).setEventKey(k).setTimestamp(t).
     */
    public Event setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public Event setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Event setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public Event setHint(String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    public Event setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Event setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getNetw() {
        return netw;
    }

    public Event setNetw(String netw) {
        this.netw = netw;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Event setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getTaskId() {
        // TextUtils.isEmpty is true for both null and "", so either comes back as
        // DefaultValue.NULL. Because equals and hashCode call this getter, a null task id and an
        // empty one compare equal.
        return TextUtils.isEmpty(taskId) ? DefaultValue.NULL : taskId;
    }

    public Event setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public Event setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public Event setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Event setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Event setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getOneAppId() {
        return oneAppId;
    }

    public Event setOneAppId(String oneAppId) {
        this.oneAppId = oneAppId;
        return this;
    }

    public String getWriteEvent() {
        return writeEvent;
    }

    public Event setWriteEvent(String writeEvent) {
        this.writeEvent = writeEvent;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public Event setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Event setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    /**
     * Stores the int as text in column ref0, e.g. 1 becomes "1". There is no getter, so the value
     * is read only from the row and by equals, hashCode and toString.
     */
    public Event setPriority(int priority) {
        this.priority = String.valueOf(priority);
        return this;
    }

    @Override
    public String getEventId() {
        // Every path through the switch assigns eventId, so this empty start value is never
        // returned.
        String eventId = "";
        // getType() must not be null, because switching on a null String throws
        // NullPointerException. Example: type "1" (or any value but "2"), eventKey "click", taskId
        // "12" gives "click12"; type "2" with eventUrl "/home" and the same task gives "/home12".
        // A null key or URL is joined as the text "null".
        switch (getType()) {
            case "1":
            default:
                eventId = getEventKey() + getTaskId();
                break;
            case "2":
                eventId = getEventUrl() + getTaskId();
                break;
        }
        return eventId;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public Event setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    public String getSourceType() {
        // Returns "1" when sourceType is null or empty, matching the field default.
        return TextUtils.isEmpty(sourceType) ?
                String.valueOf(1) : sourceType;
    }

    public Event setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public Event setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public Event setEid(String eid) {
        this.eid = eid;
        return this;
    }

    @Override
    public String toString() {
        // Prints priority, sourceType, cid, eid and ext, but leaves out the reserved columns
        // ref5–ref9.
        return "Event{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", battery='" + battery + '\'' +
                ", channel='" + channel + '\'' +
                ", hint='" + hint + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", location='" + location + '\'' +
                ", netw='" + netw + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskVersion='" + taskVersion + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", oneAppId='" + oneAppId + '\'' +
                ", writeEvent='" + writeEvent + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", priority='" + priority + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * Compares every persisted field, id and the reserved columns included. Two unsaved events
     * with the same values (both id 0) are equal, but rows with different ids never are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        return getId() == event.getId() &&
                Objects.equals(getAppId(), event.getAppId()) &&
                Objects.equals(getBattery(), event.getBattery()) &&
                Objects.equals(getChannel(), event.getChannel()) &&
                Objects.equals(getHint(), event.getHint()) &&
                Objects.equals(getEventKey(), event.getEventKey()) &&
                Objects.equals(getLocation(), event.getLocation()) &&
                Objects.equals(getNetw(), event.getNetw()) &&
                Objects.equals(getSessionId(), event.getSessionId()) &&
                Objects.equals(getTaskId(), event.getTaskId()) &&
                Objects.equals(getTaskVersion(), event.getTaskVersion()) &&
                Objects.equals(getTimestamp(), event.getTimestamp()) &&
                Objects.equals(getToken(), event.getToken()) &&
                Objects.equals(getType(), event.getType()) &&
                Objects.equals(getVersionCode(), event.getVersionCode()) &&
                Objects.equals(getOneAppId(), event.getOneAppId()) &&
                Objects.equals(getWriteEvent(), event.getWriteEvent()) &&
                Objects.equals(getPlatform(), event.getPlatform()) &&
                Objects.equals(getMediaId(), event.getMediaId()) &&
                Objects.equals(priority, event.priority) &&
                Objects.equals(eventUrl, event.eventUrl) &&
                Objects.equals(sourceType, event.sourceType) &&
                Objects.equals(cid, event.cid) &&
                Objects.equals(eid, event.eid) &&
                Objects.equals(reservedField5, event.reservedField5) &&
                Objects.equals(reservedField6, event.reservedField6) &&
                Objects.equals(reservedField7, event.reservedField7) &&
                Objects.equals(reservedField8, event.reservedField8) &&
                Objects.equals(reservedField9, event.reservedField9) &&
                Objects.equals(ext, event.ext);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, through the same getters, so equal events
        // hash alike. The setters change these fields, so an Event should not be changed while it
        // sits in a hash-based collection.
        return Objects.hash(getId(), getAppId(), getBattery(), getChannel(), getHint(), getEventKey(),
                getLocation(), getNetw(), getSessionId(), getTaskId(), getTaskVersion(), getTimestamp(), getToken(),
                getType(), getVersionCode(), getOneAppId(), getWriteEvent(), getPlatform(), getMediaId(), priority, eventUrl,
                sourceType, cid, eid, reservedField5, reservedField6,
                reservedField7, reservedField8, reservedField9, ext);
    }
}
