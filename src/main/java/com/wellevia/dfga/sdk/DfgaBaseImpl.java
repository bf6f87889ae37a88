/*
 * Concrete base for the platform interface: for each public call it builds an ordered map of the
 * method name and its arguments and hands that map to one lazily created JsonMonitor. initAppInfo
 * stores the application context and creates the monitor. Every other method returns at once while
 * the monitor is still null, so calls made before initAppInfo leave no record. Each method passes
 * its map to the monitor's null-context and taskId checks under its own numeric code, and adds
 * method-specific checks through reportFailure. Most DfgaImpl overrides call these methods first
 * and then do the real work.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.monitor.Monitor;
import com.wellevia.dfga.sdk.monitor.JsonMonitor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records every API call to a Monitor and reports misuse (null context, invalid taskId, empty
 * keys) with a per-method code. It never blocks a call; the subclass does its own validation.
 */
abstract class DfgaBaseImpl implements IDfgaPlatform {

    /**
     * Application context taken from initAppInfo's argument and read by the subclass as well; it
     * stays null until initAppInfo runs, which is why the monitor is only built there.
     */
    protected Context appContext;

    /**
     * Volatile so that a thread seeing a non-null value outside the lock also sees the fully built
     * monitor.
     */
    private volatile Monitor reporter;

    /**
     * Double-checked locking on this instance creates the monitor at most once, so a second
     * initAppInfo keeps the first monitor and the context it was built with.
     */
    private void ensureReporter() {
        if (reporter == null) {
            synchronized (this) {
                if (reporter == null) {
                    reporter = new JsonMonitor(appContext);
                }
            }
        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // getApplicationContext is called on the argument directly, so context must be non-null
        // here; the other methods pass a null context on to reportNullContext instead.
        appContext = context.getApplicationContext();
        ensureReporter();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "initAppInfo");
        if (dfgaConfig == null) {
            // With no config there is no taskId, so the one saved by an earlier successful init is
            // read back; the call is still recorded.
            int tid = PreferencesTools.getTaskId(appContext);
            params.put("taskId", String.valueOf(tid));
            reportFailure(tid, 1000, "dfgaConfig is null!!!", params);
        } else {
            params.put("taskId", String.valueOf(dfgaConfig.taskId));
            params.put("appId", String.valueOf(dfgaConfig.appId));
            params.put("channel", String.valueOf(dfgaConfig.channelId));
            params.put("taskVersion", dfgaConfig.taskVersion);
            // name() is called on accessType, so the config must carry a non-null access type.
            params.put("accessType", dfgaConfig.accessType.name());
            // Whether the taskId counts as invalid is left to the monitor; the subclass separately
            // stops init for taskId below 1.
            reporter.reportInvalidTaskId(dfgaConfig.taskId, 1000, params);

            // A zero appId is only reported here; DfgaImpl is what actually stops initialisation
            // on it.
            if (dfgaConfig.appId == 0) {
                reportFailure(dfgaConfig.taskId, 1000, "appId is 0!!!", params);
            }
        }
        // Unlike the other methods, recording comes last, after the checks that received the same
        // map instance.
        reporter.record(params);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventId, Map<String, String> eventValue) {
        // Until initAppInfo has created the monitor, the call is dropped without any record.
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "uploadEvent");
        params.put("taskId", String.valueOf(taskId));
        // Only the key and taskId are recorded; eventValue is never put into the map.
        params.put("eventKey", eventId);
        reporter.record(params);
        // Code 1001 marks uploadEvent; uploadNetCorrect uses 1002, uploadNetError 1003, checkLogin
        // 1006 and checkUpdate 1007.
        reporter.reportNullContext(context, taskId, 1001, params);
        reporter.reportInvalidTaskId(taskId, 1001, params);

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(eventId)) {
            reportFailure(taskId, 1001, "eventKey is null!!!", params);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String netStatusCode, int deltaTimeStamp, Map<String, String> eventValue) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "uploadNetCorrect");
        params.put("taskId", String.valueOf(taskId));
        params.put("url", url);
        params.put("responseCode", netStatusCode);
        params.put("netDelay", String.valueOf(deltaTimeStamp));
        reporter.record(params);
        reporter.reportNullContext(context, taskId, 1002, params);
        reporter.reportInvalidTaskId(taskId, 1002, params);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String netStatusCode, String errorCode, String errorDomain, String errorDescription,
            Map<String, String> eventValue) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "uploadNetError");
        params.put("taskId", String.valueOf(taskId));
        params.put("url", url);
        params.put("responseCode", netStatusCode);
        params.put("netErrorCode", errorCode);
        // The interface documents errorDomain as the network library and errorDescription as its
        // version, hence these map keys.
        params.put("netLib", errorDomain);
        params.put("netLibVersion", errorDescription);
        reporter.record(params);
        reporter.reportNullContext(context, taskId, 1003, params);
        reporter.reportInvalidTaskId(taskId, 1003, params);

    }

    /**
     * Not part of the interface; gameLoginError and gameUpdateError in DfgaImpl share it,
     * supplying their own method name and code (1005 and 1014), so each is recorded under its own
     * name.
     */
    public void reportError(Context context, int taskId, String domain, String errorCode, String errorMessage, String method, int code) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", method);
        params.put("taskId", taskId + "");
        params.put("domain", domain);
        params.put("errorCode", errorCode);
        params.put("errorMessage", errorMessage);
        reporter.record(params);
        reporter.reportNullContext(context, taskId, code, params);
        reporter.reportInvalidTaskId(taskId, code, params);
        if (TextUtils.isEmpty(domain)) {
            reportFailure(taskId, code, "domain or url is null!!!", params);
        }
    }

    @Override
    public void checkLogin(Context context, int taskId, String gameServerName, String userId, int loginResultFlag) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "checkLogin");
        params.put("taskId", String.valueOf(taskId));
        params.put("gameServerName", gameServerName);
        params.put("userId", userId);
        params.put("type", String.valueOf(loginResultFlag));
        reporter.record(params);
        reporter.reportNullContext(context, taskId, 1006, params);
        reporter.reportInvalidTaskId(taskId, 1006, params);

        if (TextUtils.isEmpty(gameServerName)) {
            reportFailure(taskId, 1006, "gameServerName is null!!!", params);
        }
    }

    @Override
    public void checkUpdate(Context context, int taskId, String userId, int updateResultFlag) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "checkUpdate");
        params.put("taskId", String.valueOf(taskId));
        params.put("userId", userId);
        params.put("type", String.valueOf(updateResultFlag));
        reporter.record(params);
        reporter.reportNullContext(context, taskId, 1007, params);
        reporter.reportInvalidTaskId(taskId, 1007, params);
    }

    /**
     * This base version always returns null; DfgaImpl ignores that value and builds the real map
     * itself.
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        if (reporter == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "getDeviceInfo");
        reporter.record(params);
        // The method has no taskId, so 0 is passed together with code 2000.
        reporter.reportNullContext(context, 0, 2000, params);
        return null;
    }

    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener dfgaGameDeviceInfoListener) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "getDeviceInfo");
        reporter.record(params);
        reporter.reportNullContext(context, 0, 2000, params);
    }

    @Override
    public void dispose(Context context) {
        if (reporter == null) {
            return;
        }
        // Flushes the monitor without recording the dispose call itself.
        reporter.flush();
    }

    @Override
    public void setGooglePlayAdId(Context context, String googlePlayAdId) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "setGooglePlayAdId");
        params.put("adid", googlePlayAdId);
        reporter.record(params);
        // Code 1000 is shared with initAppInfo and setAfId.
        reporter.reportNullContext(context, 0, 1000, params);
    }

    @Override
    public void setAfId(Context context, String afId) {
        if (reporter == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "setAfId");
        params.put("afid", afId);
        reporter.record(params);
        reporter.reportNullContext(context, 0, 1000, params);
    }

    /**
     * Only reached after the monitor exists: from initAppInfo after ensureReporter, and from the
     * other methods past their null guard.
     */
    private void reportFailure(int taskId, int errorCode, String errorMsg, Map<String, String> params) {
        this.reporter.reportError(String.valueOf(taskId), errorCode, errorMsg, params);
    }
}
