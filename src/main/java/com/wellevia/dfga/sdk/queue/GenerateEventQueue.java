/*
 * Holds events in a priority queue that a pool of dispatcher threads, two by default, drain at the
 * same time. add tags each event with this queue and a rising sequence number, records it in a
 * pending set, then enqueues it; remove drops it from the pending set. start replaces any running
 * threads with fresh ones that all share the same queue.
 */
package com.wellevia.dfga.sdk.queue;

import com.wellevia.dfga.sdk.dispatch.GenerateEventDispatcher;
import com.wellevia.dfga.sdk.event.base.BaseEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class GenerateEventQueue {
    private final Set<BaseEvent> pendingRequests = new HashSet<BaseEvent>();
    private final PriorityBlockingQueue<BaseEvent> queue = new PriorityBlockingQueue<BaseEvent>();

    /**
     * Starts at zero, so the first event gets sequence 1.
     */
    private AtomicInteger sequence = new AtomicInteger();

    private GenerateEventDispatcher[] dispatchers;

    public GenerateEventQueue() {
        this(2);
    }

    public GenerateEventQueue(int threadCount) {
        dispatchers = new GenerateEventDispatcher[threadCount];
    }

    public void start() {
        // quit does not wait for the old threads, so one may still be finishing an event while the
        // new ones begin.
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            GenerateEventDispatcher generateEventDispatcher = new GenerateEventDispatcher(queue);
            dispatchers[i] = generateEventDispatcher;
            generateEventDispatcher.start();
        }
    }

    public void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
            }
        }
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    public BaseEvent add(BaseEvent baseEvent) {
        baseEvent.setRequestQueue(this);
        synchronized (pendingRequests) {
            pendingRequests.add(baseEvent);
        }
        baseEvent.setSequence(nextSequence());
        queue.add(baseEvent);
        return baseEvent;
    }

    public void remove(BaseEvent baseEvent) {
        synchronized (pendingRequests) {
            pendingRequests.remove(baseEvent);
        }
    }
}
