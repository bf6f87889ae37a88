/*
 * Drives periodic event uploads: it owns the UploadRequestQueue that sends queued requests and
 * sets MessageScheduler timers keyed by an EventUploadPolicy. init records the policy once and
 * schedules a first message after 2 s. The first onAction call then starts the policy's timers at
 * 5 s, and each later call reschedules its action using the configured interval. Requests passed
 * to enqueueRequest go straight to the queue, which is started when the singleton is built.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.os.Build;

import com.wellevia.dfga.sdk.config.UploadConfigManager;
import com.wellevia.dfga.sdk.queue.UploadRequestQueue;
import com.wellevia.dfga.sdk.request.UploadRequest;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;
import com.wellevia.dfga.sdk.utils.AppContextHolder;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class UploadScheduler {
    private UploadRequestQueue requestQueue;
    private EventUploadPolicy serviceType;
    private boolean initialized = false;
    private Context context;

    /**
     * The queue is started with the context from AppContextHolder, so that holder must be set
     * before getInstance is first called.
     */
    private UploadScheduler() {
        requestQueue = new UploadRequestQueue();

        // 启动请求队列
        requestQueue.start(AppContextHolder.getContext());
    }

    private static class InstanceHolder {
        private static final UploadScheduler instance = new UploadScheduler();
    }

    public static UploadScheduler getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void init(Context context, EventUploadPolicy type) {
        this.context = context;
        LogUtils.logDebug("isInit = " + initialized + ", currentTime = " + DeviceInfoUtils.getCurrentTimeString() + ", type = " + type);
        // Later calls only replace the stored context; a null type leaves the scheduler
        // uninitialized, so a later call can still set the policy.
        if (!initialized && type != null) {
            initialized = true;
            serviceType = type;
            // 延时启动
            MessageScheduler.schedule(serviceType, 2000L);
        }
    }

    public void enqueueRequest(UploadRequest request) {
        LogUtils.logDebug("enqueueRequest() request:" + request);
        requestQueue.add(request);
    }

    private static int startCount = 0;
    public void onAction(EventUploadPolicy action) {
        // startCount is static, so only the first action starts the alarms; that call ignores its
        // argument and uses the policy recorded by init.
        if (startCount == 0) {
            startAlarms();
            startCount++;
        } else {
            scheduleUpload(action);
        }
    }

    private void startAlarms() {
        int uploadServiceInterval = 5 * 1000;
        LogUtils.logDebug("startAlarm action:" + serviceType + ", upload service interval = " + uploadServiceInterval);
        // CLIENT_OR_MONITOR is split into two separate timers, while CLIENT_AND_MONITOR keeps one
        // combined timer; any other value, including null, schedules nothing.
        if (serviceType == EventUploadPolicy.CLIENT_OR_MONITOR) {
            MessageScheduler.schedule(EventUploadPolicy.CLIENT, uploadServiceInterval);
            MessageScheduler.schedule(EventUploadPolicy.MONITOR, uploadServiceInterval);
        } else if (serviceType == EventUploadPolicy.CLIENT) {
            MessageScheduler.schedule(EventUploadPolicy.CLIENT, uploadServiceInterval);
        } else if (serviceType == EventUploadPolicy.MONITOR) {
            MessageScheduler.schedule(EventUploadPolicy.MONITOR, uploadServiceInterval);
        } else if (serviceType == EventUploadPolicy.CLIENT_AND_MONITOR) {
            MessageScheduler.schedule(EventUploadPolicy.CLIENT_AND_MONITOR, uploadServiceInterval);
        }
    }

    private void scheduleUpload(EventUploadPolicy action) {
        // Below API 19, nothing is rescheduled after the first alarms.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        int uploadInterval = 0;
        switch (action) {
            case CLIENT:
                uploadInterval = UploadConfigManager.getInstance().getClientInterval(context);
                break;
            case MONITOR:
                uploadInterval = UploadConfigManager.getInstance().getMonitorInterval(context);
                break;
            // The combined policy reuses the client interval.
            case CLIENT_AND_MONITOR:
                uploadInterval = UploadConfigManager.getInstance().getClientInterval(context);
                break;
        }
        // Intervals are in seconds: for example, 30 becomes 30,000 ms. An interval of zero or
        // less, or an action not matched above, ends further scheduling for that action.
        if (uploadInterval > 0) {
            MessageScheduler.schedule(action, TimeUnit.SECONDS.toMillis(uploadInterval));
            LogUtils.logDebug("action:" + action + ", upload service interval = " + TimeUnit.SECONDS.toMillis(uploadInterval));
        }
    }
}
