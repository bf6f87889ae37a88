/*
 * Keeps an in-memory count, lost when the process ends, that reports the limit reached from the
 * tenth increment until reset.
 */
package com.wellevia.dfga.sdk.storage;

/**
 * 打点生成计数器，计数达到10个后视为达到上限
 */
public class RequestCounter {
    private static int count = 0;

    public static synchronized void increment() {
        count++;
    }

    public static synchronized boolean isLimitReached() {
        return count >= 10;
    }

    public static synchronized void reset() {
        count = 0;
    }
}
