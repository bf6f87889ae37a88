package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.config.UploadConfigManager;

/**
 * One-time start of the process-wide parts: the crash handler and the upload settings.
 */
public class CoreInitializer {

    private static class SingletonHolder {
        private static final CoreInitializer INSTANCE = new CoreInitializer();
    }

    public static CoreInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CoreInitializer() {
    }

    /**
     * Installs the crash handler, then fetches the client and monitor configs for the saved task;
     * their answers set the upload policy that schedules the first upload round.
     */
    public void init(Context context) {
        CrashHandler.getInstance().setContext(context);
        UploadConfigManager.getInstance().start(context, PreferencesTools.getTaskId(context));
    }
}
