package com.wellevia.dfga.sdk.flag;

import android.content.Context;

/**
 * The current task's flags, kept in preferences under the flag name and the task id.
 */
public class FlagManager {
    private volatile int taskId;

    private static class SingletonHolder {
        private static final FlagManager INSTANCE = new FlagManager();
    }

    public static FlagManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FlagManager() {
    }

    public void init(Context context, int taskId) {
        this.taskId = taskId;
    }

    /**
     * False only while the task's STOP_TO_LOAD_MIIT_SDK flag is set.
     */
    public boolean canLoadMiit(Context context) {
        return !context.getSharedPreferences("dfga_flags", Context.MODE_PRIVATE)
                .getBoolean("STOP_TO_LOAD_MIIT_SDK_" + taskId, false);
    }
}
