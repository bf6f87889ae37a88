/*
 * Describes one upload job by its event source and orders jobs for a priority queue: higher
 * priority first, then lower sequence number first. A queue sets the sequence and its own
 * back-reference when the job is added, and finish removes the job from that queue's pending set.
 */
package com.wellevia.dfga.sdk.request;

import com.wellevia.dfga.sdk.queue.UploadRequestQueue;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;

public class UploadRequest<T> implements Comparable {
    private EventUploadPolicy eventSource = EventUploadPolicy.CLIENT_AND_MONITOR;
    private UploadRequestQueue queue;
    private Integer sequence;
    private boolean canceled = false;
    private Object tag;

    public UploadRequest(EventUploadPolicy eventSource) {
        this.eventSource = eventSource;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void finish(final String tag) {
        if (queue != null) {
            queue.remove(this);
        }
    }

    public void setQueue(UploadRequestQueue queue) {
        this.queue = queue;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public EventUploadPolicy getEventSource() {
        return eventSource;
    }

    public int compareWith(UploadRequest<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        // Example: HIGH (ordinal 2) against LOW (0) gives 0 - 2 = -2, so HIGH sorts first. With
        // equal priority, sequence 3 against 5 gives -2, so the older job goes first. Both
        // sequences must be set before comparing, as add does.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return "UploadRequest{" +
                "mEventType=" + eventSource +
                ", mSequence=" + sequence +
                ", mRequestQueue=" + queue +
                ", mCanceled=" + canceled +
                ", mTag=" + tag +
                '}';
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public int compareTo(Object other) {
        return this.compareWith((UploadRequest) other);
    }
}
