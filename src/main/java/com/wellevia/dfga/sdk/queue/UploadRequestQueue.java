/*
 * Holds upload requests in a priority queue drained by EventProcessor threads, one by default,
 * each given the same context. add links a request to this queue, records it as pending, stamps a
 * sequence number and enqueues it. This order matters because the sequence must exist before the
 * queue compares the request with others. UploadRequest.finish calls remove to drop the request
 * from the pending set.
 */
package com.wellevia.dfga.sdk.queue;

import android.content.Context;

import com.wellevia.dfga.sdk.dispatch.EventProcessor;
import com.wellevia.dfga.sdk.request.UploadRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadRequestQueue {

    /**
     * Guarded by its own monitor because add runs on caller threads while remove runs on processor
     * threads. Maintenance requests are never finished, so they stay in this set.
     */
    private final Set<UploadRequest> pendingRequests = new HashSet<UploadRequest>();
    private final PriorityBlockingQueue<UploadRequest> queue = new PriorityBlockingQueue<UploadRequest>();

    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    private AtomicInteger sequence = new AtomicInteger();

    private EventProcessor[] processors;

    public UploadRequestQueue() {
        this(1);
    }

    public UploadRequestQueue(int threadCount) {
        processors = new EventProcessor[threadCount];
    }

    public void start(Context context) {
        stop();
        for (int i = 0; i < processors.length; i++) {
            EventProcessor eventProcessor = new EventProcessor(context, queue);
            processors[i] = eventProcessor;
            eventProcessor.start();
        }
    }

    public void stop() {
        for (int i = 0; i < processors.length; i++) {
            if (processors[i] != null) {
                processors[i].quit();
            }
        }
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    public UploadRequest add(UploadRequest uploadRequest) {
        uploadRequest.setQueue(this);
        synchronized (pendingRequests) {
            pendingRequests.add(uploadRequest);
        }
        uploadRequest.setSequence(nextSequence());
        queue.add(uploadRequest);
        return uploadRequest;
    }

    public void remove(UploadRequest uploadRequest) {
        synchronized (pendingRequests) {
            pendingRequests.remove(uploadRequest);
        }
    }
}
