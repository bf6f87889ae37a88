package com.wellevia.dfga.sdk.dispatch;

import android.content.Context;

import com.wellevia.dfga.sdk.config.UploadConfigManager;
import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.net.DomainConfig;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;

import java.util.Collections;
import java.util.List;

/**
 * Sends stored batches, single events and error reports to the server.
 */
public class EventDispatcher {

    private static class SingletonHolder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventDispatcher() {
    }

    public void dispatch(Context context) {
        dispatch(context, true);
        dispatch(context, false);
    }

    /**
     * Sends one batch of client events (type "1") to /rc, or of monitor events (type "2") to
     * /rcwarn. The batch leaves the store only when the server accepts it.
     */
    public synchronized void dispatch(Context context, boolean isClient) {
        UploadConfigManager scheduler = UploadConfigManager.getInstance();
        if (isClient ? scheduler.isClientUploadStopped(context) || !scheduler.isClientUploadEnabled(context)
                : scheduler.isMonitorUploadStopped(context)) {
            return;
        }
        int batchSize = isClient ? scheduler.getClientBatchSize(context) : scheduler.getMonitorBatchSize(context);
        List<Event> events = EventStore.getInstance().queryEvents(context, isClient ? "1" : "2", batchSize);
        if (events.isEmpty()) {
            return;
        }
        boolean success = EventUploader.isSuccess(isClient ? EventUploader.uploadEventsWithInfo(context, events)
                : EventUploader.uploadEvents(context, events));
        if (success && EventStore.getInstance().deleteEvents(context, events)) {
            GeneratedKeyStore.addUploadedEvents(context, events.size());
        }
    }

    /**
     * Sends one event at once, without storing it.
     */
    public void dispatch(Context context, EventData event) {
        if (event instanceof Event) {
            EventUploader.uploadEvents(context, Collections.singletonList((Event) event));
        }
    }

    /**
     * Posts an error report's JSON to a log host's /sdklog.
     */
    public void dispatch(Context context, String json) {
        EventUploader.postRequest(context, DomainConfig.sdkLogUrl(DomainConfig.randomLogHost()), json);
    }
}
