/*
 * Tracks an event whose properties are all strings. The constructor adds a miit error code to the
 * properties unless the event name is "getemn". getEventType serializes the properties as JSON.
 * send records the event key in EventKeyCache, counts a discard when that fails, and saves the
 * event either way through BaseEvent's saveEvent.
 */
package com.wellevia.dfga.sdk.track;

import android.content.Context;

import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.storage.DiscardedKeyStore;
import com.wellevia.dfga.sdk.storage.EventKeyCache;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

final class StringMapEvent extends BaseEvent {

    private Map<String, String> properties;

    private StringMapEvent(StringMapEventBuilder builder) {
        super(builder.context, builder.taskId, builder.eventName, builder.priority, builder.mode);
        // The caller's map is used in place, so the added miitErrorCode entry also shows up in it.
        this.properties = builder.properties == null ? new HashMap<String, String>() : builder.properties;

        // add miit error code
        if (!"getemn".equals(builder.eventName)) {
            properties.put("miitErrorCode", DeviceUtils.getCoreMiitErrorCode(builder.context));
        }
    }

    @Override
    protected String getNetworkType() {
        return "1";
    }

    @Override
    protected String getEventType() {
        // Because the map is typed as String to String, this JSON holds only string values.
        return JsonUtils.mapToJson(properties);
    }

    @Override
    protected String getExtraData(int appId) {
        return null;
    }

    @Override
    protected void send(EventData event) {
        // A false result from store only bumps the discard counter. The event is still saved
        // below.
        if (!EventKeyCache.store(event)) {
            DiscardedKeyStore.increment(context, event.getEventId());
        }

        saveEvent(event);
    }

    public static class StringMapEventBuilder {
        private Context context;
        private int taskId;
        private String eventName;
        private Map<String, String> properties;
        private int priority;
        private int mode = 1;

        public StringMapEventBuilder() {
        }

        public StringMapEventBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public StringMapEventBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public StringMapEventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public StringMapEventBuilder setProperties(Map<String, String> properties) {
            this.properties = properties;
            return this;
        }

        public StringMapEventBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public StringMapEventBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }


        public StringMapEvent build() {
            return new StringMapEvent(this);
        }
    }
}
