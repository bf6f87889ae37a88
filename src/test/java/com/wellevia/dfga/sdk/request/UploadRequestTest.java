/*
 * Checks that UploadRequest objects leave a PriorityBlockingQueue in the order
 * UploadRequestQueue.add registered them, not the order in which they entered the queue.
 */
package com.wellevia.dfga.sdk.request;

import com.wellevia.dfga.sdk.queue.UploadRequestQueue;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;

import org.junit.Test;

import java.util.concurrent.PriorityBlockingQueue;

import static org.junit.Assert.assertSame;

public class UploadRequestTest {

    @Test
    public void requestsOfEqualPriorityLeaveInTheOrderTheyCame() {
        UploadRequestQueue requestQueue = new UploadRequestQueue();
        PriorityBlockingQueue<UploadRequest> queue = new PriorityBlockingQueue<>();
        UploadRequest first = requestQueue.add(new UploadRequest(EventUploadPolicy.MONITOR));
        UploadRequest second = requestQueue.add(new UploadRequest(EventUploadPolicy.DELETE_OLDER_EVENTS));
        UploadRequest third = requestQueue.add(new UploadRequest(EventUploadPolicy.CLIENT));
        // They are offered as third, first, second, so only the add order can explain the poll
        // order.
        queue.add(third);
        queue.add(first);
        queue.add(second);

        assertSame(first, queue.poll());
        assertSame(second, queue.poll());
        assertSame(third, queue.poll());
    }
}
