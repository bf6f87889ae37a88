/*
 * Builds, gates and orders analytics events. A subclass supplies the network type, event type and
 * JSON extra data, and complete() turns the task info for taskId into an Event. It skips sending
 * when the matching upload switch is off and otherwise hands the result to the subclass's send.
 * Instances are ordered in a GenerateEventQueue by priority and then by the sequence number given
 * through setSequence, and finish() removes the event from that queue.
 */
package com.wellevia.dfga.sdk.event.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.EventReporter;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.TaskInfoCache;
import com.wellevia.dfga.sdk.core.WriteEventCache;
import com.wellevia.dfga.sdk.queue.GenerateEventQueue;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;
import com.wellevia.dfga.sdk.track.ErrorEvent;
import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.model.TaskInfo;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.config.UploadConfigManager;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.SystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for generated events. An event is built from its task info, handed on for sending
 * and ordered by priority and then by sequence number.
 */
public abstract class BaseEvent<T> implements Comparable<BaseEvent<T>> {

    /**
     * An empty or null key makes complete() skip building, so nothing is sent for this event.
     */
    protected String eventKey;

    /**
     * Holds the application context taken in the constructor, so the event never keeps a
     * shorter-lived context such as an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    protected Context context;

    private int taskId;
    /**
     * Null until setRequestQueue is called; finish() uses it to remove this event.
     */
    private GenerateEventQueue requestQueue;

    private boolean canceled = false;
    /**
     * Tie-breaker between events of equal priority; compareEvents subtracts it, so setSequence
     * must be called before the event is compared.
     */
    private Integer sequence;
    private Object mTag;

    /************************** extra common fields *******************************/
    protected int priority = 2;
    /**
     * Source type: only type 0 updates the GeneratedKeyStore counters in complete(), and the value
     * is also sent as the event's source type.
     */
    protected int type = 1;
    /************************* extra common fields end ****************************/


    public BaseEvent(Context context, int taskId, String eventKey) {
        // Defaults the priority to 2 and, through the next constructor, the source type to 1.
        this(context, taskId, eventKey, 2);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority) {
        this(context, taskId, eventKey, priority, 1);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority, int type) {
        this.context = context.getApplicationContext();
        this.taskId = taskId;
        this.eventKey = eventKey;
        this.priority = priority;
        this.type = type;
    }

    protected abstract void send(EventData event);

    /**
     * Return the network type
     */
    protected abstract String getNetworkType();

    /**
     * Return the type of this event.
     */
    protected abstract String getEventType();

    protected String getUrl() {
        return "default_url";
    }

    /**
     * Return extra data if need, the format is json.
     */
    protected abstract String getExtraData(int appId);


    /**
     * Returns the built event even when sending is skipped, or null when eventKey is empty or the
     * task info is invalid. For type 0 the generated counter rises before the upload check, but
     * the saved counter rises only when that check passes. For example, a type 0 event with
     * network type "1" while client upload is stopped counts as generated, is not sent and is not
     * counted as saved.
     */
    public EventData complete() {
        LogUtils.logVerboseTagged("tag_request", "completeEvent() this: " + this);

        EventData baseEvent = null;
        if (!TextUtils.isEmpty(eventKey)) {
            baseEvent = buildEvent();
        }
        // only events of source type 0 are counted
        if (0 == type) {
            GeneratedKeyStore.incrementGeneratedEvents(context);
        }
        // Network type "1" is gated by the client upload switch and "2" by the monitor switch; any
        // other value skips both checks.
        if ("1".equals(getNetworkType())) {
            if (UploadConfigManager.getInstance().isClientUploadStopped(context)) {
                return baseEvent;
            }
        } else if ("2".equals(getNetworkType())) {
            if (UploadConfigManager.getInstance().isMonitorUploadStopped(context)) {
                return baseEvent;
            }
        }

        // A null event, from an empty key or invalid task, is not sent, yet the saved counter
        // below still rises for type 0.
        if (null != baseEvent) {
            send(baseEvent);
        }

        if (0 == type) {
            GeneratedKeyStore.incrementSavedToDb(context);
        }
        return baseEvent;
    }

    /**
     * build event data
     */
    protected EventData buildEvent() {
        // Returns null after logging when no valid task info exists; otherwise each field comes
        // from the task info, the device, the preferences or the subclass hooks.
        TaskInfo taskInfo = getTaskInfo();
        if (taskInfo == null) {
            LogUtils.logError("invalid taskInfo " + taskId + " eventKey = " + eventKey);
            return null;
        }

        int appId = taskInfo.getAppId();
        int channelId = taskInfo.getChannelId();
        String taskVersion = taskInfo.getTaskVersion();
        String sessionID = DeviceInfoUtils.getRandomId(context);
        String timestampStr = String.valueOf(System.currentTimeMillis());
        // taskId and appId are ints, so they are added numerically before string concatenation
        // starts: taskId 3 and appId 4 put "7" ahead of the event key in the hashed text, followed
        // by the timestamp and a fixed suffix.
        String token = HashUtils.hash(taskId + appId + eventKey + timestampStr + "SIGN_KEY_PLACEHOLDER");
        String networkType = getNetworkType();
        String channel = String.valueOf(channelId);
        // Computed before the Event chain below calls getUrl, so a subclass that changes its url
        // inside getExtraData has that change show up in the event URL.
        String extraData = getExtraData(appId);
        String versionCode = SystemInfo.getVersionNameAndCode(context);
        int oneAppId = PreferencesTools.getOneAppId(context);
        String writeEventCache = WriteEventCache.getInstance().getWriteEvent(context);

        // The subclass's JSON extra data goes into the netw field and the network type into the
        // type field; an empty task version falls back to the app's version name.
        Event event = new Event()
                .setAppId(String.valueOf(appId))
                .setBattery(Constant.DefaultValue.NULL)
                .setChannel(channel)
                .setEventKey(eventKey)
                .setHint(getEventType())
                .setLocation(Constant.DefaultValue.NULL)
                .setNetw(extraData)
                .setSessionId(sessionID)
                .setTaskId(String.valueOf(taskId))
                .setTaskVersion(TextUtils.isEmpty(taskVersion) ? SystemInfo.getVersionName(context) : taskVersion)
                .setTimestamp(timestampStr)
                .setToken(token)
                .setType(networkType)
                .setVersionCode(versionCode)
                .setWriteEvent(writeEventCache)
                .setEventUrl(getUrl())
                .setPriority(priority)
                .setSourceType(String.valueOf(type))
                .setCid(PreferencesTools.getOneCid(context))
                .setEid(PreferencesTools.getOneEid(context));

        // oneAppId and mediaId are attached only when positive, so 0 or a negative stored value
        // leaves the field unset, while an empty platform is replaced by the default NULL marker
        // rather than left out.
        if (oneAppId > 0) {
            event.setOneAppId(String.valueOf(oneAppId));
        }

        String onePlatform = PreferencesTools.getOnePlatform(context);
        if (StringUtils.isEmpty(onePlatform)) {
            onePlatform = Constant.DefaultValue.NULL;
        }
        event.setPlatform(onePlatform);

        int oneMediaId = PreferencesTools.getOneMediaId(context);
        if (oneMediaId > 0) {
            event.setMediaId(String.valueOf(oneMediaId));
        }
        return event;
    }

    /**
     * ErrorEvent instances read task info straight from preferences with no validity check. All
     * others go through TaskInfoCache, and a task it rejects is reported through EventReporter
     * with the event key and the task's text, then replaced by null so buildEvent stops.
     */
    private TaskInfo getTaskInfo() {
        if (this instanceof ErrorEvent) {
            return PreferencesTools.loadTaskInfo(context, taskId);
        }

        TaskInfo task = TaskInfoCache.getInstance().getTask(context, taskId);
        if (!TaskInfoCache.getInstance().isValidTask(task)) {
            Map<String, String> params = new HashMap<>();
            params.put("eventKey", eventKey);
            params.put("taskInfo", task.toString());
            EventReporter.logEventWithParams(context, "invalid TaskInfo", params);
            task = null;
        }

        return task;
    }

    /**
     * Persists only Event instances and ignores other EventData; when the first insert reports
     * failure it logs and tries the insert once more.
     */
    protected void saveEvent(EventData event) {
        if (event instanceof Event) {
            LogUtils.logDebug("DfgaSDK save event begin----------" + event);
            boolean saved = EventStore.getInstance().insertEvent(context, (Event) event);
            if (!saved) {
                LogUtils.logError("DfgaSDK save event error!----------" + event);

                EventStore.getInstance().insertEvent(context, (Event) event);
            } else {
                LogUtils.logDebug("DfgaSDK save event success----------" + event);
            }
        }
    }

    /**
     * This can be overridden by different events to allow for custom event sorting. The default implementation
     * sorts by event priority, and then by event sequence number.
     *
     * @param other The event to compare to.
     */
    public int compareEvents(BaseEvent<T> other) {
        // Ascending order puts the smaller priority number first: priority 1 against 2 gives -1.
        // At equal priority the smaller sequence comes first: sequences 5 and 3 give 2, so the
        // event with sequence 3 sorts ahead.
        int left = this.getPriority();
        int right = other.getPriority();
        LogUtils.logVerboseTagged("tag_request", "compareTo() this: " + this + ", other: " + other);
        return left == right ? this.sequence - other.sequence : left - right;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the raw type so calls can be chained.
     */
    public BaseEvent setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BaseEvent setTag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * Takes this event out of the queue attached through setRequestQueue; without a queue it does
     * nothing.
     */
    public void finish(final String tag) {
        if (requestQueue != null) {
            requestQueue.remove(this);
        }
    }

    public void setRequestQueue(GenerateEventQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Final so subclasses cannot change how the tie-breaking number is stored.
     */
    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                ", mTaskId=" + taskId +
                ", mEventKey='" + eventKey + '\'' +
                ", mSequence=" + sequence +
                ", mRequestQueue=" + requestQueue +
                ", mCanceled=" + canceled +
                ", mPriority=" + priority +
                '}';
    }

    /**
     * Delegates to compareEvents, so subclasses change ordering by overriding that method rather
     * than compareTo.
     */
    @Override
    public int compareTo(BaseEvent<T> another) {
        return compareEvents(another);
    }

}
