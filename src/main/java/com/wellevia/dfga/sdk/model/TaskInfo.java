/*
 * Holds the values that identify a task: app, task and channel ids as ints and the task version as
 * text. Setters return this for chaining, and the no-argument constructor leaves the ids at 0 and
 * the version null.
 */
package com.wellevia.dfga.sdk.model;

public class TaskInfo {


    /**
     * app id
     */
    private int appId;
    /**
     * 任务id
     */
    private int taskId;
    /**
     * 渠道Id
     */
    private int channelId;
    /**
     * 任务版本号
     */
    private String taskVersion;

    public int getAppId() {
        return appId;
    }

    /**
     * Returns this, so calls chain, e.g. new TaskInfo().setAppId(1).setTaskId(2).setChannelId(3).
     */
    public TaskInfo setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public int getTaskId() {
        return taskId;
    }

    public TaskInfo setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public int getChannelId() {
        return channelId;
    }

    public TaskInfo setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public TaskInfo setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    public TaskInfo() {
    }

    /**
     * 全参构造函数
     *
     * @param taskId      任务id
     * @param appId       app id
     * @param channelId   渠道id
     * @param taskVersion 版本
     */
    public TaskInfo(int taskId, int appId, int channelId, String taskVersion) {
        // The parameter order is taskId, appId, channelId, taskVersion, which differs from the
        // field order. Swapping the first two ints still compiles but stores each value in the
        // wrong field.
        this.taskId = taskId;
        this.appId = appId;
        this.channelId = channelId;
        this.taskVersion = taskVersion;
    }

    @Override
    public String toString() {
        // Prints appId and taskId under the short labels aid and tid.
        return "TaskInfo : " +
                "aid=" + appId +
                ", tid=" + taskId +
                ", channelId=" + channelId +
                ", taskVersion='" + taskVersion;
    }
}
