/*
 * Process-wide entry point that loads the client and monitor configs once, then turns their
 * intervals into an EventUploadPolicy handed to UploadScheduler. The first start call keeps the
 * context and starts both fetches. Each listener waits until the other manager's isLoaded is true,
 * so whichever finishes second triggers updateUploadMode. The getters clamp each interval and
 * batch size into a range, reading the fetched Config or, before one arrives, the preference-built
 * defaults. They return fixed fallbacks when no manager exists yet.
 */
package com.wellevia.dfga.sdk.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellevia.dfga.sdk.core.UploadScheduler;
import com.wellevia.dfga.sdk.model.Config;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.LogUtils;

public class UploadConfigManager {

    /**
     * Holder class: by the JVM's class-initialization rules, the instance is created on the first
     * getInstance call.
     */
    private static class SingletonHolder{
        @SuppressLint("StaticFieldLeak")
        private static final UploadConfigManager INSTANCE = new UploadConfigManager();
    }

    private UploadConfigManager() {

    }

    public static UploadConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private Context context;
    private InitConfigManager initConfig;
    private ClientConfigManager clientConfig;
    private MonitorConfigManager monitorConfig;
    private EventUploadPolicy uploadMode;

    public void start(Context context, int tid) {
        // Only the first call takes effect; later calls return at once, even with another tid.
        if (this.context != null) return;

        this.context = context;

        LogUtils.logErrorTagged("sdktype: ", "SDK_TYPE_GAME");
        // Both operands are the same literal, so start always takes the game path.
        if ("SDK_TYPE_GAME".equals("SDK_TYPE_GAME")) {
            loadGameConfigs(tid);
        } else {
            loadInitConfig();
        }
    }

    private void loadInitConfig() {
        if (initConfig == null) {
            initConfig = new InitConfigManager(context);
        }
        initConfig.loadConfig(context, Constant.unsetValue, new BaseConfigManager.ConfigListener() {
            @Override
            public void onResult(boolean success) {
                updateUploadMode(success, false);
            }
        });
    }

    private void loadGameConfigs(int tid) {
        if (clientConfig == null) {
            clientConfig = new ClientConfigManager(context);
        }
        if (monitorConfig == null) {
            monitorConfig = new MonitorConfigManager(context);
        }

        // Each listener acts only when the other manager has finished, so the mode is computed
        // once both results exist.
        clientConfig.loadConfig(context, tid, new BaseConfigManager.ConfigListener() {
            @Override
            public void onResult(boolean success) {
                if (monitorConfig.isLoaded()) {
                    updateUploadMode(success, monitorConfig.isReady());
                }
            }
        });
        monitorConfig.loadConfig(context, tid, new BaseConfigManager.ConfigListener() {
            @Override
            public void onResult(boolean success) {
                if (clientConfig.isLoaded()) {
                    updateUploadMode(clientConfig.isReady(), success);
                }
            }
        });

    }

    public int getClientInterval(Context context) {
        return getInterval(context, true);
    }

    public boolean isClientUploadEnabled(Context context) {
        // -3 is the only value that disables client upload here; -1 and -2 are handled by
        // isUploadStopped.
        return -3 != getClientInterval(context);
    }

    public int getMonitorInterval(Context context) {
        return getInterval(context, false);
    }

    private int getInterval(Context context, boolean isClientData) {
        int min = 3;
        int fallback = 3;
        Config config = null;
        // With no manager the result stays 0, which is outside the range and so yields the
        // fallback.
        int result = 0;
        if (isClientData) {
            config = getClientConfig(context);
        } else {
            min = 60;
            fallback = 60;
            config = getMonitorConfig(context);
        }

        if (config != null) {
            result = config.getInterval();
        }

        // negative values are special modes and are passed through
        if (result < 0 || (result >= min && result <= 3600)) {
            return result;
        } else {
            // For example, a client interval of 2 or 4000 returns 3 and a monitor interval of 30
            // returns 60, while 3600 and -3 pass unchanged.
            return fallback;
        }
    }

    private Config getClientConfig(Context context) {
        return clientConfig != null ? clientConfig.getConfig(context) : null;
    }

    private Config getMonitorConfig(Context context) {
        return monitorConfig != null ? monitorConfig.getConfig(context) : null;
    }

    public int getClientBatchSize(Context context) {
        return getBatchSize(context, true);
    }

    public int getMonitorBatchSize(Context context) {
        return getBatchSize(context, false);
    }

    private int getBatchSize(Context context, boolean isClientData) {
        int min = 50;
        int max = 2500;
        int factor = 5;

        Config config = null;
        int result = 0;
        if (isClientData) {
            config = getClientConfig(context);
        } else {
            config = getMonitorConfig(context);
        }

        if (config != null) {
            result = config.getPieceSize();
        }

        // The piece size is scaled by five: 100 gives 500, but 600 gives 3000, which is above 2500
        // and so falls back to 50.
        result = result * factor;
        // Zero, negative and oversized products all return the minimum, not the nearest bound.
        if (result < min || result > max) {
            return min;
        } else {
            return result;
        }
    }

    public boolean isClientUploadStopped(Context context) {
        return isUploadStopped(getClientConfig(context));
    }

    public boolean isMonitorUploadStopped(Context context) {
        return isUploadStopped(getMonitorConfig(context));
    }

    private boolean isUploadStopped(final Config config) {
        if (config != null) {
            int interval = config.getInterval();

            // Only -1 and -2 count as stopped; other negatives such as -3 do not.
            if (interval == -1 || interval == -2) {
                return true;
            }
        }
        return false;
    }

    private void updateUploadMode(boolean clientLogResult, boolean logxResult) {
        // The two success flags are only logged; the policy comes from the current intervals
        // alone.
        LogUtils.logError("clientLogResult = " + clientLogResult + ", logxResult = " + logxResult);

        // Reset first, so that when both uploads are stopped the scheduler receives null.
        uploadMode = null;
        int clientInterval = getClientInterval(context);
        int monitorInterval = getMonitorInterval(context);
        boolean isClientLogUploadStopped = isClientUploadStopped(context);
        boolean isMonitorLogUploadStopped = isMonitorUploadStopped(context);
        LogUtils.logError("updateFinish() isClientLogUploadStoped = " + isClientLogUploadStopped + ", isMonitorLogUploadStopped = " + isMonitorLogUploadStopped
                + ", clientInterval  = " + clientInterval + ", monitorInterval = " + monitorInterval);
        if (!isClientLogUploadStopped && !isMonitorLogUploadStopped) {
            uploadMode = EventUploadPolicy.CLIENT_AND_MONITOR;
            // Equal intervals such as 60 and 60 keep CLIENT_AND_MONITOR; different ones such as 3
            // and 60 select CLIENT_OR_MONITOR.
            if (clientInterval != monitorInterval) {
                uploadMode = EventUploadPolicy.CLIENT_OR_MONITOR;
            }
        } else {
            if (isClientLogUploadStopped && !isMonitorLogUploadStopped) {
                uploadMode = EventUploadPolicy.MONITOR;
            } else if (!isClientLogUploadStopped) {
                uploadMode = EventUploadPolicy.CLIENT;
            }
        }

        UploadScheduler.getInstance().init(context, uploadMode);
    }
}
