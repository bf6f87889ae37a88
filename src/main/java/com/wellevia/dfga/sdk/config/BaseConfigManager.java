/*
 * Holds one remote configuration per subclass: loadConfig looks up the task and, when no config is
 * held yet, fetches one through EventUploader. handleResponse parses the reply, keeps and persists
 * a valid Config, then reports through notifyListener. Until a fetch succeeds, getConfig builds a
 * new default Config on each call from preferences and the subclass's default interval and size.
 * Subclasses supply the endpoint key, the defaults and how a Config is saved.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.TaskInfoCache;
import com.wellevia.dfga.sdk.model.Config;
import com.wellevia.dfga.sdk.model.OpsResult;
import com.wellevia.dfga.sdk.model.TaskInfo;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;

public abstract class BaseConfigManager {

    protected Context context;
    private Config config = null;
    // 10: not started, 11: loading, 12: finished
    private int state = 10;
    /**
     * Set only by notifyListener; true when the last reported result was a success.
     */
    private boolean ready;

    BaseConfigManager(Context context) {
        this.context = context;
    }

    public Config getConfig(Context context) {
        // The default is not cached, so later preference changes show up on the next call.
        if (config == null) {
            return buildConfig(context, PreferencesTools.getTaskId(context));
        }
        return config;
    }

    public Config buildConfig(Context context, int tid) {
        Config config = new Config();
        config.setTid(tid);
        config.setAid(String.valueOf(PreferencesTools.getTaskAppId(context, tid)));
        config.setInterval(getDefaultInterval(context));
        config.setPieceSize(getDefaultSize(context));
        return config;
    }

    public void loadConfig(Context context, int tid, final ConfigListener listener) {
        TaskInfo task = TaskInfoCache.getInstance().getTask(context, tid);
        // With no cached task the method returns without calling the listener, so that caller
        // never hears back.
        if (task == null) {
            return;
        }

        // Once a fetch has succeeded, further calls neither fetch again nor call the listener.
        if (config == null) {
            state = 11;

            EventUploader.fetchConfig(context, getConfigKey(), task.getAppId(), task.getTaskId(), new ConfigCallback() {
                @Override
                public void onSuccess(String response) {
                    handleResponse(response, listener);
                }

                @Override
                public void onError(Throwable e) {
                    notifyListener(listener, false);
                }
            });
        }
    }

    protected void handleResponse(String response, ConfigListener listener) {
        OpsResult result = JsonUtils.fromJson(response, OpsResult.class);
        LogUtils.logErrorFormat("result: %s configResult:%s", response, result);
        if (result == null) {
            LogUtils.logError("get config from server failed.");
            notifyListener(listener, false);
            return;
        }
        int resultCode = result.getResult();
        // Codes 1 and 2 only log the message and fall through to report failure below.
        if (resultCode == 2) {
            LogUtils.logError("get config failed:" + result.getMessage());
        } else if (resultCode == 1) {
            LogUtils.logError("get config failed:" + result.getMessage());
        } else if (resultCode == 0){
            Config newConfig = result.getData();
            if (newConfig == null) {
                notifyListener(listener, false);
                return;
            }
            LogUtils.logError("get config success:" + newConfig.toString());
            config = newConfig;
            saveConfig(config);
        }

        // Reached on code 0 with data or on any other code; for example code 2 reports false here.
        notifyListener(listener, resultCode == 0 && result.getData() != null);
    }

    boolean isLoaded() {
        return state == 12;
    }

    boolean isReady() {
        return ready;
    }

    protected void notifyListener(ConfigListener listener, boolean success) {
        // State is set before the listener runs, so a listener that checks isLoaded on another
        // manager sees this one as finished.
        state = 12;
        ready = success;
        listener.onResult(success);
    }

    abstract int getDefaultInterval(Context context);

    abstract int getDefaultSize(Context context);

    abstract String getConfigKey();

    abstract void saveConfig(Config config);

    public interface ConfigListener {
        void onResult(boolean success);
    }
}
