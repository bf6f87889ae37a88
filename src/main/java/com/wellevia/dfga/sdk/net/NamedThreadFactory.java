/*
 * Names each new thread "<name> #n", with n counting from 1 per factory, for example
 * "DfgaHttp-Thread #1". A null or empty name keeps "Dfga-Thread".
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private String threadName = "Dfga-Thread";
    private final AtomicInteger threadCount = new AtomicInteger(1);

    public NamedThreadFactory(String threadName) {
        if (!TextUtils.isEmpty(threadName)) {
            this.threadName = threadName;
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadName + " #" + threadCount.getAndIncrement());
    }
}
