/*
 * Base class for monitoring events with network type "2". send skips everything when the one-stop
 * reporting preference is true. Otherwise it forwards only events that EventKeyCache accepts.
 */
package com.wellevia.dfga.sdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.dispatch.EventDispatcher;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.storage.EventKeyCache;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.Map;

/**
 * Event class that can be sent directly
 */
public abstract class UploadEvent extends BaseEvent {

    private Map<String, String> extras;

    public UploadEvent(Context context, int taskId, String key, Map<String, String> extras, int priority) {
        super(context, taskId, key, priority);
        this.extras = extras;
    }

    @Override
    protected void send(EventData event) {
        // 一站式上报开关：被禁止时不上报
        if (PreferencesTools.getOneStopReporting(context)) {
            LogUtils.logError("handleEvent() uploading logx was banned!!!");
            return;
        }

        // Unlike AppEvent, an event rejected by the cache is dropped here: it is neither saved nor
        // dispatched. Accepted "NetCorrect" events are saved for later, while all other accepted
        // events are dispatched at once.
        if (EventKeyCache.store(event)) {
            String eventKey = event.getEventKey();
            if (TextUtils.equals(eventKey, "NetCorrect")) {
                saveEvent(event);
            } else {
                EventDispatcher.getInstance().dispatch(context, event);
            }
        }
    }

    @Override
    protected String getNetworkType() {
        return "2";
    }

    @Override
    protected String getEventType() {
        return JsonUtils.mapToJson(extras);
    }
}
