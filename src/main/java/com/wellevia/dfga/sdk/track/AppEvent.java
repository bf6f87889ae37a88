/*
 * Turns an app tracking call into a stored event record. complete() drives the flow: buildEvent
 * stamps the time and wraps the JSON from buildEventData in the model AppEvent, then complete
 * drops the record if it is over 100 KiB or client uploads are stopped, and otherwise hands it to
 * send, which records the key in EventKeyCache and writes it to EventStore. buildEventData fills
 * the base fields, then layers super, user and custom properties. It relies on buildEventId and
 * buildTimestamp, which both read the timestamp field. The nested builder collects the constructor
 * arguments.
 */
package com.wellevia.dfga.sdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.storage.DiscardedKeyStore;
import com.wellevia.dfga.sdk.storage.EventKeyCache;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;
import com.wellevia.dfga.sdk.core.DeviceInfoManager;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.UserProperties;
import com.wellevia.dfga.sdk.config.UploadConfigManager;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.EventPropertyKeys;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AppEvent extends BaseEvent {

    /**
     * Milliseconds captured by the latest buildEvent call; it stays 0 until then.
     */
    private long timestamp;
    private Map<String, Object> extraProperties;

    private AppEvent(AppEventBuilder builder) {
        super(builder.context, builder.taskId, builder.eventName, builder.priority, builder.mode);
        // The caller's map is kept by reference, not copied, so mergeProperties later removes the
        // H5 flag from that same map.
        this.extraProperties = builder.properties == null ? new HashMap<String, Object>() : builder.properties;
    }

    @Override
    protected String getNetworkType() {
        return "1";
    }

    @Override
    protected String getEventType() {
        // Returns the map's toString() form, not JSON as StringMapEvent does.
        return extraProperties.toString();
    }

    @Override
    protected String getExtraData(int appId) {
        return null;
    }

    @Override
    public EventData complete() {
        EventData event = null;
        // Nothing is built without an event key, and buildEventData switches on the key, so it must
        // not be null there.
        if (!TextUtils.isEmpty(eventKey)) {
            event = buildEvent();
        }

        LogUtils.logVerboseTagged("tag_request", "completeEvent() generated this: " + this);

        // The generated counter is bumped before any drop check, so it also counts events with no
        // key, oversized events and events blocked by the upload switch.
        if (0 == type) {
            GeneratedKeyStore.incrementGeneratedEvents(context);
        }

        if (event == null) {
            return event;
        }

        // 去除超过100k的数据
        String data = ((com.wellevia.dfga.sdk.model.AppEvent) event).getEventData();
        // getBytes uses the platform default charset, which is UTF-8 on Android, so the limit is
        // in encoded bytes, not characters.
        byte[] bytes = data.getBytes();

        // The limit is 102400 bytes: a payload of exactly 102400 bytes is kept and 102401 is
        // dropped. A dropped event is still returned to the caller but is never saved.
        if (bytes.length > 100 * 1024) {
            return event;
        }

        // 如果对应的上报已停止，就不发送也不存到数据库了
        if ("1".equals(getNetworkType())) {
            if (UploadConfigManager.getInstance().isClientUploadStopped(context)) {
                return event;
            }
        } else if ("2".equals(getNetworkType())) {
            if (UploadConfigManager.getInstance().isMonitorUploadStopped(context)) {
                return event;
            }
        }

        if (event != null) {
            send(event);
        }

        if (0 == type) {
            // Reached only when the event passed the size and stop checks.
            GeneratedKeyStore.incrementSavedToDb(context);
        }

        return event;
    }

    @Override
    protected EventData buildEvent() {
        // Set before buildEventData runs, so clientTime, the adjusted time and the hash all share
        // this value.
        timestamp = System.currentTimeMillis();
        com.wellevia.dfga.sdk.model.AppEvent ae = new com.wellevia.dfga.sdk.model.AppEvent();
        // The event data is built before the key and timestamp setters run, but all of them read
        // the same timestamp field set just above.
        ae.setDeviceId(DeviceInfoUtils.getDeviceUuid(context)).setEventData(buildEventData()).setEventKey(eventKey)
                .setTimestamp(String.valueOf(timestamp)).setEventUrl(getUrl())
                .setPriority(priority).setSourceType(String.valueOf(type));
        return ae;
    }

    private String buildEventData() {
        Map<String, Object> map = new HashMap<>();
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        map.put(EventPropertyKeys.deviceId, deviceInfo.getNewDeviceId());
        // The time field is the local clock shifted by a stored delta, while clientTime keeps the
        // raw local value.
        map.put(EventPropertyKeys.time, String.valueOf(buildTimestamp()));
        map.put(EventPropertyKeys.clientTime, String.valueOf(timestamp));
        map.put(EventPropertyKeys.md5, buildEventId(deviceInfo));
        map.put(EventPropertyKeys.event, eventKey);
        map.put(EventPropertyKeys.project, PreferencesTools.getDfgaProjectName(context));
        map.put("$login_id", UserProperties.getInstance().getCurrentUserId());
        Map<String, Object> properties = new HashMap<>();
        // The "user_set" and "user_add" keys skip the super and user properties and carry only the
        // custom ones. "$AppSDKNetworkError" falls through, so it keeps type "sdkerror" and still
        // gets both property layers.
        switch (eventKey) {
            case "user_set":
            case "user_add":
                map.put(EventPropertyKeys.type, "userinfo");
                break;
            case "$AppSDKNetworkError":
                map.put(EventPropertyKeys.type, "sdkerror");
                // 没有 break，继续执行 default
            default:
                // Super properties go in first, so user properties with the same key override
                // them, and custom properties are merged on top afterwards. A type set above stays.
                if (!map.containsKey(EventPropertyKeys.type)) {
                    map.put(EventPropertyKeys.type, "track");
                }
                // 在checkRequiredProperties()中会验证superProperties和userProperties是否必填的key
                properties.putAll(UserProperties.getInstance().getAllProperties());
                checkRequiredProperties("superProperties", UserProperties.getInstance().getAllProperties());
                properties.putAll(UserProperties.getInstance().getProperties());
                checkRequiredProperties("userProperties", UserProperties.getInstance().getProperties());
                break;
        }

        // Custom properties are always applied last, so on the non-H5 path they override
        // same-named super and user values.
        mergeProperties(properties, extraProperties);

        map.put(EventPropertyKeys.properties, properties);

        return JsonUtils.toJson(map);
    }

    public static void checkRequiredProperties(String cpp, Map<String, Object> properties) {
        // A missing key reads as the string "null", which is not empty, so a check is true only
        // when a key maps to an empty string.
        boolean checkResult = TextUtils.isEmpty(String.valueOf(properties.get("$os")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$os_version")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$screen_height")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$screen_width")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$is_wifi")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$network_carrier_code")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$network_type")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$lib")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$lib_version")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$device_name")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$device_brand")))
                || TextUtils.isEmpty(String.valueOf(properties.get("$device_model")));

        if (checkResult) {
        }
    }

    /**
     * 合并属性
     *
     * @param combineProperties super或user属性
     * @param customProperties  自定义属性
     */
    private void mergeProperties(Map<String, Object> combineProperties, Map<String, Object> customProperties) {
        // The flag is read and then removed before the loop, so it never reaches the payload.
        boolean isFromH5Event = customProperties.containsKey(EventPropertyKeys.isFromH5Event);
        customProperties.remove(EventPropertyKeys.isFromH5Event);
        for (Map.Entry<String, Object> entry : customProperties.entrySet()) {
            if (isFromH5Event) {
                if (shouldMergeEntry(combineProperties, entry)) {
                    combineProperties.put(entry.getKey(), entry.getValue());
                }
            } else {
                // A null custom value becomes "null" and is merged, while an empty string is
                // skipped, so an empty value never erases an existing one.
                if (!TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                    combineProperties.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private boolean shouldMergeEntry(Map<String, Object> combineProperties, Map.Entry<String, Object> entry) {
        boolean shouldMerge = true;
        // For a reserved key, the H5 value is merged only when the existing value is an empty
        // string. An absent key reads as "null", which is not empty, so it blocks the merge too.
        if (EventPropertyKeys.reservedKeySet.contains(entry.getKey())) {
            if (!TextUtils.isEmpty(String.valueOf(combineProperties.get(entry.getKey())))) {
                shouldMerge = false;
            }
        } else {
            // For a non-reserved key, the H5 value is always merged unless the key already exists
            // and the new value is empty. For example, {"a":"1"} merged with {"a":""} keeps "1",
            // while a new key "b":"" is added.
            if (combineProperties.containsKey(entry.getKey())) {
                if (TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                    shouldMerge = false;
                }
            }
        }
        return shouldMerge;
    }

    /**
     * 生成事件哈希，格式为：[dfgaDeviceId + project + timestamp + event + uuid]
     */
    private String buildEventId(DeviceInfo deviceInfo) {
        // The random UUID makes the id different on each call, even for identical device, project,
        // time and key.
        return HashUtils.hash(deviceInfo.getNewDeviceId()
                + PreferencesTools.getDfgaProjectName(context)
                + timestamp + eventKey + UUID.randomUUID().toString());
    }

    private long buildTimestamp() {
        // Example: a timestamp of 1000 with a delta of -200 gives 800.
        long deltaTime = PreferencesTools.getDeltaTime(context);

        return timestamp + deltaTime;
    }

    @Override
    protected void send(EventData event) {
        // If store reports false, the discard counter is bumped for the event id, but the event is
        // still saved below.
        if (!EventKeyCache.store(event)) {
            DiscardedKeyStore.increment(context, event.getEventId());
        }

        saveEvent(event);

        LogUtils.logVerboseTagged("tag_request", "handleEvent() event: " + event);
    }

    @Override
    protected void saveEvent(EventData event) {
        if (event instanceof com.wellevia.dfga.sdk.model.AppEvent) {
            com.wellevia.dfga.sdk.model.AppEvent appEvent = (com.wellevia.dfga.sdk.model.AppEvent) event;
            LogUtils.logDebug("DfgaSDK save appEvent begin----------" + appEvent);
            // Only instances of the model AppEvent are saved; any other EventData is silently
            // ignored. A false insert result is retried exactly once.
            boolean saveResult = EventStore.getInstance().insert(context, appEvent);
            if (!saveResult) {
                LogUtils.logError("DfgaSDK save appEvent error!----------" + appEvent);
                EventStore.getInstance().insert(context, appEvent);
            } else {
                LogUtils.logDebug("DfgaSDK save appEvent success----------" + appEvent);
            }
        }
    }

    public static class AppEventBuilder {
        private Context context;
        private int taskId;
        private String eventName;
        private Map<String, Object> properties;
        private int priority;
        /**
         * The mode defaults to 1 when setMode is not called. EventTracker's trackAppEvent passes 0
         * instead.
         */
        private int mode = 1;

        public AppEventBuilder() {
        }

        public AppEventBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AppEventBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public AppEventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public AppEventBuilder setProperties(Map<String, Object> properties) {
            this.properties = properties;
            return this;
        }

        public AppEventBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public AppEventBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public AppEvent build() {
            return new AppEvent(this);
        }
    }
}
