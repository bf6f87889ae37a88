/*
 * Defers upload work to the main thread: schedule posts an EventUploadPolicy as a delayed
 * main-looper message, and when it arrives the handler wraps it in an UploadRequest tagged
 * "tag_request" and enqueues it with UploadScheduler.
 */
package com.wellevia.dfga.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevia.dfga.sdk.request.UploadRequest;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class MessageScheduler {

    /**
     * A set, so scheduling the same policy twice records it once, though each call still posts its
     * own message and so produces its own request.
     */
    private static Set<EventUploadPolicy> pendingActions = new HashSet<>(5);

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.logDebug("handleMessage() action: " + msg.obj);
            if (msg.obj == null || !(msg.obj instanceof EventUploadPolicy)) {
                return;
            }

            EventUploadPolicy action = (EventUploadPolicy) msg.obj;
            UploadRequest request = new UploadRequest<>(action);
            request.setTag("tag_request");
            UploadScheduler.getInstance().enqueueRequest(request);
        }
    };


    public static synchronized void schedule(EventUploadPolicy action, long delay) {
        pendingActions.add(action);

        Message message = handler.obtainMessage(action.ordinal());
        message.obj = action;
        handler.sendMessageDelayed(message, delay);
    }
}
