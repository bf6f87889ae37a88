/*
 * Client-log variant of BaseConfigManager: its defaults and saved values go through the interval
 * and piece preferences, and it fetches from DomainConfig.clientConfigUrl.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.model.Config;
import com.wellevia.dfga.sdk.net.DomainConfig;

final class ClientConfigManager extends BaseConfigManager {

    ClientConfigManager(Context context) {
        super(context);
    }

    @Override
    int getDefaultInterval(Context context) {
        return PreferencesTools.getIntervalTime(context);
    }

    @Override
    int getDefaultSize(Context context) {
        return PreferencesTools.getPiece(context);
    }

    @Override
    String getConfigKey() {
        return DomainConfig.clientConfigUrl();
    }

    @Override
    public void loadConfig(Context context, int tid, ConfigListener listener) {
        // Plain delegation, so the base class's task lookup and one-fetch guard still apply.
        super.loadConfig(context, tid, listener);
    }

    @Override
    void saveConfig(Config config) {
        // Writing the fetched values back makes the defaults that getConfig builds later match
        // what the server sent.
        PreferencesTools.setIntervalTime(context, config.getInterval());
        PreferencesTools.setPiece(context, config.getPieceSize());
    }
}
