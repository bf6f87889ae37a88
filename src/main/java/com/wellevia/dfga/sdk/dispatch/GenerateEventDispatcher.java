/*
 * Runs a background worker that takes events from a shared queue, completes each one into event
 * data, logs it and finishes it. Before taking an event it waits for SDK initialization to finish,
 * but it gives up after four half-second pauses so events are not held forever.
 */
package com.wellevia.dfga.sdk.dispatch;

import android.os.Process;

import com.wellevia.dfga.sdk.core.LaunchState;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.concurrent.BlockingQueue;

public class GenerateEventDispatcher extends Thread {
    private final BlockingQueue<BaseEvent> queue;
    private volatile boolean stopped = false;
    /**
     * Counts the pauses this thread has made; it is never reset, so the waiting of at most two
     * seconds happens once per thread.
     */
    private int waitCount = 0;

    public GenerateEventDispatcher(BlockingQueue<BaseEvent> queue) {
        this.queue = queue;
    }

    public void quit() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                boolean hasFinishedInit = LaunchState.getInstance().isInitFinished();
                LogUtils.logErrorTagged("GenerateEventDispatcher", "hasFinishedInit: " + hasFinishedInit +
                        ", waitedTimes:" + waitCount);
                // 初始化未完成时最多等待4次，每次500毫秒
                if (!hasFinishedInit && waitCount < 4) {
                    waitCount++;
                    Thread.sleep(500);
                    continue;
                }
                BaseEvent baseEvent = queue.take();
                EventData eventData = baseEvent.complete();
                LogUtils.logError("generated event: " + eventData);
                baseEvent.finish("finished");
            } catch (InterruptedException e) {
                // Only a quit ends the thread; any other interrupt, including one during the wait,
                // resumes the loop.
                if (stopped) {
                    return;
                }
                continue;
            }
        }
    }
}
