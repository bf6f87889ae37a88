/*
 * Fetches the app-level config from the INIT upload endpoint and stores only its server time, as
 * the delta-time preference. Its defaults are zero. Its loadConfig skips the base class's task
 * lookup, held-config check and loading state, so every call issues a fetch.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.model.Config;
import com.wellevia.dfga.sdk.net.DomainConfig;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.upload.request.RequestType;

public final class InitConfigManager extends BaseConfigManager {

    public InitConfigManager(Context context) {
        super(context);
    }

    @Override
    int getDefaultInterval(Context context) {
        return 0;
    }

    @Override
    int getDefaultSize(Context context) {
        return 0;
    }

    @Override
    String getConfigKey() {
        return DomainConfig.uploadUrl(RequestType.INIT);
    }

    @Override
    void saveConfig(Config config) {
        PreferencesTools.setDeltaTime(context, config.getServerTime());
    }

    @Override
    public void loadConfig(Context context, int tid, final ConfigListener listener) {
        // Responses and errors reach the listener through the shared base handlers, which set the
        // finished state.
        EventUploader.fetchAppConfig(context, getConfigKey(), new ConfigCallback() {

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
