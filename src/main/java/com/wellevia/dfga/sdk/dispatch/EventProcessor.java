/*
 * Runs a background worker that takes upload requests from a shared blocking queue and acts on
 * each one by its event source. Storage-maintenance sources either trim database files or delete
 * events older than seven days. CLIENT, MONITOR and every other source trigger an event dispatch.
 * After a dispatch, the upload scheduler is told which source ran, and the request is finished,
 * which removes it from its queue's pending set. UploadRequestQueue creates and starts these
 * threads and stops them through quit.
 */
package com.wellevia.dfga.sdk.dispatch;

import android.content.Context;
import android.os.Process;

import com.wellevia.dfga.sdk.core.UploadScheduler;
import com.wellevia.dfga.sdk.request.UploadRequest;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.TimeUtils;

import java.util.concurrent.BlockingQueue;

public class EventProcessor extends Thread {

    private final BlockingQueue<UploadRequest> queue;
    private final Context context;
    private volatile boolean stopped = false;

    public EventProcessor(Context context, BlockingQueue<UploadRequest> queue) {
        this.context = context;
        this.queue = queue;
    }

    /**
     * Setting stopped before interrupting lets the catch block tell a shutdown apart from a stray
     * interrupt. If the thread is busy dispatching when quit is called, the kept interrupt status
     * makes the next take throw.
     */
    public void quit() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until the queue holds a request, then takes the lowest-comparing one,
                // ordered by priority and then by sequence.
                UploadRequest uploadRequest = queue.take();
                LogUtils.logErrorTagged("EventProcessor", "EventProcessor uploadRequest: " + uploadRequest.getEventSource());
                switch (uploadRequest.getEventSource()) {
                    // 数据库维护类请求处理后不通知调度器，也不结束请求
                    case REACHED_DB_FILE_LIMITATION:
                        EventStore.getInstance().trimDbFiles();
                        continue;
                    case DELETE_OLDER_EVENTS:
                        long startTime = TimeUtils.getTimestampDaysAgo(7);
                        if ("SDK_TYPE_GAME".equals("SDK_TYPE_GAME")) {
                            EventStore.getInstance().deleteOlderEvents(context, startTime);
                        } else {
                            EventStore.getInstance().deleteOlderEventsLegacy(context, startTime);
                            EventStore.getInstance().resetCounters(context);
                        }
                        continue;
                    case CLIENT:
                        EventDispatcher.getInstance().dispatch(context, true);
                        break;
                    case MONITOR:
                        EventDispatcher.getInstance().dispatch(context, false);
                        break;
                    default:
                        EventDispatcher.getInstance().dispatch(context);
                        break;
                }
                UploadScheduler.getInstance().onAction(uploadRequest.getEventSource());
                uploadRequest.finish("finished");
            } catch (InterruptedException e) {
                if (stopped) {
                    return;
                }
                continue;
            }
        }
    }
}
