/*
 * Monitor-log variant of BaseConfigManager with the same flow as the client one. It reads and
 * writes the monitor interval and piece preferences and fetches from DomainConfig.logConfigUrl.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.model.Config;
import com.wellevia.dfga.sdk.net.DomainConfig;

final class MonitorConfigManager extends BaseConfigManager {

    MonitorConfigManager(Context context) {
        super(context);
    }

    @Override
    int getDefaultInterval(Context context) {
        return PreferencesTools.getMonitorIntervalTime(context);
    }

    @Override
    int getDefaultSize(Context context) {
        return PreferencesTools.getMonitorPiece(context);
    }

    @Override
    String getConfigKey() {
        return DomainConfig.logConfigUrl();
    }

    @Override
    void saveConfig(Config config) {
        // Saved values become the defaults that getConfig falls back to on later runs.
        PreferencesTools.setMonitorIntervalTime(context, config.getInterval());
        PreferencesTools.setMonitorPiece(context, config.getPieceSize());
    }
}
