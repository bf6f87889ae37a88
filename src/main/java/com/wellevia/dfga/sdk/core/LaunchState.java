/*
 * Holds two in-memory flags, started and init-finished, behind synchronized accessors; the lazily
 * created singleton uses double-checked locking on a volatile field.
 */
package com.wellevia.dfga.sdk.core;

/**
 * 启动状态管理单例
 * <p>
 * 用于管理SDK的启动状态，不持久化，只存于内存
 */

public class LaunchState {
    // SDK的启动状态
    private boolean started = false;
    private boolean initFinished = false;
    private static volatile LaunchState instance = null;

    private LaunchState() {
    }

    public static LaunchState getInstance() {
        if (instance == null) {
            synchronized (LaunchState.class) {
                if (instance == null) {
                    instance = new LaunchState();
                }
            }
        }
        return instance;
    }

    /**
     * Only sets the flag; nothing in this class clears started once marked.
     */
    public synchronized void markStarted() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isInitFinished() {
        return initFinished;
    }

    public synchronized void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

}
