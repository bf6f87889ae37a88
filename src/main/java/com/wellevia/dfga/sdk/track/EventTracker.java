/*
 * Provides the SDK's single entry point for tracking. It owns one GenerateEventQueue, started when
 * the singleton is first created. Each track method builds a specific BaseEvent (an app,
 * string-map, error, net-error, net-report or net-correct event), tags it "tag_request" and
 * enqueues it through send. The event's own processing happens later on that queue.
 */
package com.wellevia.dfga.sdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.event.net.NetCorrectEvent;
import com.wellevia.dfga.sdk.event.net.NetErrorEvent;
import com.wellevia.dfga.sdk.event.net.NetErrorReportEvent;
import com.wellevia.dfga.sdk.queue.GenerateEventQueue;
import com.wellevia.dfga.sdk.utils.AppContextHolder;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.Map;

/**
 * This is a simple class that sends every event to {@link GenerateEventQueue}.
 */
public class EventTracker {

    GenerateEventQueue sender;

    /**
     * The holder class is loaded only on the first getInstance call. JVM class initialization then
     * creates the instance and starts the queue once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final EventTracker INSTANCE = new EventTracker();
    }

    private EventTracker() {
        sender = new GenerateEventQueue();
        sender.start();
    }

    public static EventTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void send(BaseEvent event) {
        sender.add(event);
    }

    public void trackAppEvent(String eventName, Map<String, Object> properties, int priority) {
        // A mode of 0 is passed explicitly, overriding the builder's default of 1.
        trackAppEventWithMode(eventName, properties, priority, 0);
    }

    public void trackAppEventWithMode(String eventName, Map<String, Object> properties, int priority, int mode) {
        // App events always use the context from AppContextHolder and the unset task id, rather
        // than values from the caller.
        send(new AppEvent.AppEventBuilder()
                .setContext(AppContextHolder.getContext())
                .setTaskId(Constant.unsetValue)
                .setEventName(eventName)
                .setProperties(properties)
                .setPriority(priority)
                .setMode(mode)
                .build()
                .setTag("tag_request"));
    }

    public void trackStringEvent(Context context, int taskId, String eventName, Map<String, String> properties, int priority) {
        trackStringEventWithMode(context, taskId, eventName, properties, priority, 0);
    }

    public void trackStringEventWithMode(Context context, int taskId, String eventName, Map<String, String> properties, int priority, int mode) {
        send(new StringMapEvent.StringMapEventBuilder()
                .setContext(context)
                .setTaskId(taskId)
                .setEventName(eventName)
                .setProperties(properties)
                .setPriority(priority)
                .setMode(mode)
                .build()
                .setTag("tag_request"));
    }

    public void trackErrorEvent(Context context, int taskId, String code, String errorMessage, Map<String, String> hints) {
        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            return;
        }

        // An empty code throws only in debug mode. Otherwise it is logged, and the event is still
        // built and sent with that code.
        if (TextUtils.isEmpty(code)) {
            if (LogUtils.isDebugMode()) {
                throw new NullPointerException("error code can't be null!!!");
            } else {
                LogUtils.logError("error code can't be null!!!");
            }
        }

        BaseEvent event = new ErrorEvent(context, taskId, code, errorMessage, hints);
        // Only code "2004" is raised to priority 1; every other code keeps the BaseEvent default.
        if (!TextUtils.isEmpty(code) && code.equals(String.valueOf(2004))) {
            event.setPriority(1);
        }

        send(event.setTag("tag_request"));
    }

    public void trackExtendedEvent(Context context, int taskId, String url, String netStatusCode, String errorCode,
                                   String errorDomain, String errorDescription, Map<String, String> params, int priority) {

        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            return;
        }

        send(new NetErrorReportEvent.NetErrorReportBuilder()
                .setContext(context)
                .setTaskId(taskId)
                .setUrl(url)
                .setNetStatusCode(netStatusCode)
                .setErrorCode(errorCode)
                .setErrorDomain(errorDomain)
                .setErrorDescription(errorDescription)
                .setParams(params)
                .setPriority(priority).build()
                .setTag("tag_request"));
    }

    public void trackServiceEvent(Context context, String path, int taskId, String url, String errorCode, String errorMessage, int priority) {
        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            return;
        }

        send(new NetErrorEvent.NetErrorBuilder()
                .setContext(context)
                .setPath(path)
                .setTaskId(taskId)
                .setUrl(url)
                .setErrorCode(errorCode)
                .setErrorMessage(errorMessage)
                .setPriority(priority)
                .build()
                .setTag("tag_request"));
    }

    public void trackCustomEvent(Context context, int taskId, String url, String netStatusCode,
                                 int costMills, Map<String, String> params, int priority) {
        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            return;
        }

        // costMills is passed to the builder as its delay.
        send(new NetCorrectEvent.NetCorrectBuilder()
                .setContext(context)
                .setTaskId(taskId)
                .setUrl(url)
                .setNetStatusCode(netStatusCode)
                .setDelay(costMills)
                .setParams(params)
                .setPriority(priority).build()
                .setTag("tag_request"));
    }
}
