/*
 * Keeps TaskInfo records in memory, keyed by the string form of their task id, and backs them with
 * PreferencesTools on disk. saveTask writes to both stores, getTask reads memory first and falls
 * back to disk, and isValidTask checks a record's ids before it is used. The singleton is created
 * lazily through a holder class, and the synchronized methods guard the map with the instance
 * lock.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.model.TaskInfo;
import com.wellevia.dfga.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaskInfoCache {

    /**
     * Keys are String.valueOf(taskId), so every lookup must convert the int the same way.
     */
    private HashMap<String, TaskInfo> taskInfos;

    private TaskInfoCache() {
        taskInfos = new HashMap<>();
    }

    private static class InstanceHolder {
        private static final TaskInfoCache instance = new TaskInfoCache();
    }

    public static TaskInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    // 存储任务信息 memory + local
    public synchronized void saveTask(Context context, DfgaConfig dfgaConfig) {
        int taskId = dfgaConfig.taskId;
        TaskInfo taskInfo = new TaskInfo(taskId, dfgaConfig.appId, dfgaConfig.channelId, dfgaConfig.taskVersion);
        // 存储相关信息（内存）
        taskInfos.put(String.valueOf(taskId), taskInfo);
        // 存储相关信息（磁盘）
        PreferencesTools.saveTaskInfo(context, taskInfo);

        // Reads the record back from preferences and logs it, which shows what was actually
        // stored.
        LogUtils.logError(PreferencesTools.loadTaskInfo(context, taskId).toString());
    }

    //根据taskId获取taskInfo memory - local
    public synchronized TaskInfo getTask(Context context, int taskId) {
        // 从缓存中获取
        TaskInfo taskInfo;
        if (taskInfos.containsKey(String.valueOf(taskId))) {
            taskInfo = taskInfos.get(String.valueOf(taskId));
            LogUtils.logVerbose("get TaskInfo from memory taskInfo:" + taskInfo);
        } else {
            // Disk results are not added to the map, so every miss reads preferences again; an
            // unsaved id yields a TaskInfo with zero ids, not null.
            taskInfo = PreferencesTools.loadTaskInfo(context, taskId);
            LogUtils.logVerbose("get TaskInfo from disk taskInfo:" + taskInfo);
        }
        return taskInfo;
    }

    public boolean isValidTask(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        // In debug mode a bad task id throws instead of returning false, so false is only returned
        // outside debug mode.
        if (taskInfo.getTaskId() <= 0) {
            LogUtils.logError("taskInfo: tid = " + taskInfo.getTaskId());
            if(LogUtils.isDebugMode())
                throw new IllegalStateException("please call init app info first. tid = " + taskInfo.getTaskId());
            return false;
        }

        if (taskInfo.getAppId() <= 0) {
            LogUtils.logError("taskInfo: aid = " + taskInfo.getAppId());
            if(LogUtils.isDebugMode())
                throw new IllegalStateException("please call initAppInfo first. aid:" + taskInfo.getAppId());
            return false;
        }

        return true;
    }
    /**
     * Separators go only between entries, and the entry order follows the HashMap, so it is
     * unspecified.
     */
    public synchronized String dumpTasks() {
        StringBuilder dump = new StringBuilder();
        Iterator<Map.Entry<String, TaskInfo>> it = taskInfos.entrySet().iterator();
        TaskInfo taskInfo;
        while (it.hasNext()) {
            Map.Entry<String, TaskInfo> entry = it.next();
            taskInfo = entry.getValue();
            dump.append(taskInfo.toString());
            if (it.hasNext()) {
                dump.append(", ");
            }
        }
        return dump.toString();
    }
}
