/*
 * Does the SDK's real work once the base class has recorded each call. initAppInfo validates the
 * config, stores it through PreferencesTools and TaskInfoCache, and runs one-time setup in
 * singleInit guarded by LaunchState. It then resolves a device UUID by a mainland or an overseas
 * path; each path ends in notifyUuidResult, which sets LaunchState's init-finished flag and calls
 * the config's listener. The event, network and error methods drop calls with a null context or a
 * taskId below 1 and hand the data to EventTracker; the WithoutTaskId variants use the taskId
 * saved by an earlier init. Privacy, CPU/GPU and stop-reporting switches are forwarded to
 * PrivacyManager and PreferencesTools.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.core.CoreInitializer;
import com.wellevia.dfga.sdk.core.DeviceInfoManager;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.LaunchState;
import com.wellevia.dfga.sdk.core.WriteEventCache;
import com.wellevia.dfga.sdk.core.TaskInfoCache;
import com.wellevia.dfga.sdk.storage.DiscardedKeyStore;
import com.wellevia.dfga.sdk.request.PrivacyManager;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.flag.FlagManager;
import com.wellevia.dfga.sdk.net.DomainConfig;
import com.wellevia.dfga.sdk.receiver.DfgaReceiver;
import com.wellevia.dfga.sdk.track.EventTracker;
import com.wellevia.dfga.sdk.utils.AppContextHolder;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.MiitLoadGuard;
import com.wellevia.dfga.sdk.utils.StartupUtils;
import com.wellevia.dfga.sdk.utils.emn.EmnCache;
import com.wellevia.dfga.sdk.utils.emn.EmnCollector;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.util.HashMap;
import java.util.Map;

final class DfgaImpl extends DfgaBaseImpl {
    /**
     * Unregistered in dispose only when non-null, through the context kept by AppContextHolder.
     */
    private DfgaReceiver receiver;

    /**
     * 初始化SDK
     *
     * @param context
     * @param dfgaConfig requires:
     *                   taskId
     *                   appId
     */
    @Override
    public void initAppInfo(Context context, final DfgaConfig dfgaConfig) {
        // Must run first: it sets appContext and creates the monitor, which every later step here
        // relies on.
        super.initAppInfo(context, dfgaConfig);
        // dispose() later unregisters through AppContextHolder.getContext(), so the holder is filled
        // even when the config turns out to be invalid.
        AppContextHolder.initContext(context);
        if (dfgaConfig == null) {
            Log.e("DfgaPlatform", "DfgaConfig can not be null");
            return;
        }

        // Once debug mode is on, a later config with debugMode false does not switch it off.
        if (!LogUtils.isDebugMode()) {
            LogUtils.setDebugMode(dfgaConfig.debugMode);
        }
        // taskId must be at least 1 and appId non-zero. Otherwise nothing is stored or started,
        // LaunchState is not touched and the UUID listener is never called.
        if (dfgaConfig.taskId < 1 || dfgaConfig.appId == 0) {
            LogUtils.logWarn("illegal param taskId = " + dfgaConfig.taskId + "appId = " + dfgaConfig.appId);
            return;
        }
        DomainConfig.configure(dfgaConfig);
        // The config handed to PreferencesTools here is where the WithoutTaskId methods later get
        // their taskId through PreferencesTools.getTaskId.
        PreferencesTools.init(appContext, dfgaConfig);
        TaskInfoCache.getInstance().saveTask(appContext, dfgaConfig);
        DeviceInfoManager.getInstance().setAccessType(dfgaConfig.accessType);
        FlagManager.getInstance().init(appContext, dfgaConfig.taskId);
        // The count is used only in the debug log at the end.
        long count = EventStore.getInstance().countEvents(appContext, "1");
        // Repeated initAppInfo calls skip the one-time setup in singleInit, but still rerun the
        // UUID step and notify the listener again.
        singleInit(dfgaConfig);
        initByAccessType(dfgaConfig);
        LogUtils.logDebugFormat("DfgaSDK initAppInfo: taskId = %d, appId = %d, channelId = %d, taskVersion = %s, AccessType = %s, eventCount = %s", dfgaConfig.taskId,
                dfgaConfig.appId, dfgaConfig.channelId, dfgaConfig.taskVersion, String.valueOf(dfgaConfig.accessType),
                String.valueOf(count));
    }

    private void initByAccessType(final DfgaConfig dfgaConfig) {
        // Every access type other than MAIN_LAND takes the overseas path.
        if (dfgaConfig.accessType == AccessType.MAIN_LAND) {
            initUuidWithFlags(dfgaConfig);
        } else {
            initOverseasUuid(dfgaConfig);
        }
    }

    private void initOverseasUuid(final DfgaConfig dfgaConfig) {
        // Without an adId the listener gets exactly one result: the cached UUID at once, or, if
        // none was cached, the UUID read back once the lookup completes. With an adId the v2 UUID
        // is delivered synchronously.
        if (TextUtils.isEmpty(dfgaConfig.adId)) {
            final String cachedUuid = DeviceUtils.getExistDeviceUUID(appContext);
            if (!TextUtils.isEmpty(cachedUuid)) {
                notifyUuidResult(dfgaConfig, cachedUuid);
            }
            DeviceUtils.getDeviceUUID(appContext, BaseframeworkAccessType.OVERSEA, new MiitSDKListener() {
                @Override
                public void onMiitSDKFinishValidation(String uuid) {
                    if (TextUtils.isEmpty(cachedUuid)) {
                        // The callback's own uuid argument is ignored and the stored UUID is read
                        // again.
                        String resultUuid = DeviceUtils.getExistDeviceUUID(appContext);
                        notifyUuidResult(dfgaConfig, resultUuid);
                    }
                }
            });
        } else {
            notifyUuidResult(dfgaConfig, DeviceUtils.getDeviceUUID_v2(appContext));
        }
    }

    private void notifyUuidResult(DfgaConfig dfgaConfig, String uuid) {
        // The flag is set before the listener runs, so a listener that calls hasFinishedInit
        // already sees true.
        LaunchState.getInstance().setInitFinished(true);
        if (dfgaConfig.miitSDKListener != null) {
            dfgaConfig.miitSDKListener.onMiitSDKFinishValidation(uuid);
        }
    }

    /**
     * The v2 UUID is used directly, without loading Miit, in three cases: privacy is restricted,
     * FlagManager forbids loading, or MiitLoadGuard says to skip. Only when all three allow it
     * does initMainLandUuid start the lookup.
     */
    private void initUuidWithFlags(final DfgaConfig dfgaConfig) {
        if (PrivacyManager.getInstance().isRestricted()) {
            notifyUuidResult(dfgaConfig, DeviceUtils.getDeviceUUID_v2(appContext));
        } else {
            if (FlagManager.getInstance().canLoadMiit(appContext)) {
                if (!MiitLoadGuard.get(appContext).shouldSkip()) {
                    initMainLandUuid(dfgaConfig);
                } else {
                    notifyUuidResult(dfgaConfig, DeviceUtils.getDeviceUUID_v2(appContext));
                }
            } else {
                LogUtils.logDebug("notify result directly without loading miit, due to flag STOP_TO_LOAD_MIIT_SDK has set.");
                notifyUuidResult(dfgaConfig, DeviceUtils.getDeviceUUID_v2(appContext));
            }
        }
    }

    private void initMainLandUuid(final DfgaConfig dfgaConfig) {
        DeviceUtils.getDeviceUUID(appContext, BaseframeworkAccessType.MAIN_LAND, new MiitSDKListener() {
            @Override
            public void onMiitSDKFinishValidation(String uuid) {
                LogUtils.logDebug("DfgaImpl#initAppInfo() tid:" + dfgaConfig.taskId + ", uuid:" + uuid);
                // The listener is notified before the guard is marked finished and before the OAID
                // is inspected, so a slow upload below cannot delay it.
                notifyUuidResult(dfgaConfig, uuid);
                MiitLoadGuard.get(appContext).markFinished();
                final String oaid = DeviceUtils.getMiitOAID(appContext);
                // An OAID equal to DeviceUtils.NULL is handled the same as an empty one and
                // triggers the diagnostic upload.
                if (TextUtils.isEmpty(oaid) || DeviceUtils.NULL.equals(oaid)) {
                    uploadMiitSdkInfo(appContext, dfgaConfig.taskId, oaid, uuid);
                } else {
                    // The stored flag is set after the upload, so later inits skip "adstart" and
                    // it is sent once per saved preferences, with an empty value map.
                    if (!PreferencesTools.getRecordAdStart(appContext)) {
                        Map<String, String> params = new HashMap<>();

                        uploadEvent(appContext, dfgaConfig.taskId, "adstart", params);
                        PreferencesTools.setRecordAdStart(appContext, true);
                    }
                }
            }
        });
    }

    /**
     * The error code is read through appContext, but the event is sent with the caller's context;
     * cachedOaid may be empty or the NULL constant.
     */
    private void uploadMiitSdkInfo(Context context, int taskId, String cachedOaid, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", DeviceUtils.getCoreMiitErrorCode(appContext));
        params.put("cachedOaid", cachedOaid);
        params.put("uuid", uuid);
        uploadEvent(context, taskId, "miitSDKInfo", params);
    }

    @Override
    public void onRestart(Context context) {
        // The context is not used; only the write-event state in WriteEventCache is reset.
        WriteEventCache.getInstance().resetWriteEvent();
    }

    public void singleInit(DfgaConfig dfgaConfig) {
        Log.e("DfgaImpl", "singleInit() [[[IN]]] Thread:" + Thread.currentThread());
        // The body runs only while LaunchState reports not started, and markStarted is called
        // first, so repeated inits skip it; isInit reflects this same flag.
        if (!LaunchState.getInstance().isStarted()) {
            LaunchState.getInstance().markStarted();
            Log.e("DfgaImpl", "singleInit() Thread:" + Thread.currentThread());
            CoreInitializer.getInstance().init(appContext);
            // EventStore is initialised before the two upload steps below, which send events
            // through uploadEvent.
            EventStore.getInstance().init(appContext, dfgaConfig.dbSize);
            uploadDeletedKeys(appContext, dfgaConfig.taskId);
            uploadEmnIfChanged(appContext, dfgaConfig.taskId);
            StartupUtils.init(appContext);
        }
    }

    private void uploadEmnIfChanged(final Context context, final int taskId) {
        // Runs on a new thread so collecting the data does not block initAppInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> emnMap = EmnCollector.collect(context);
                Map<String, String> cachedEmnMap = EmnCache.get(context);
                // Unchanged data is not re-sent; if EmnCache.get returns null, equals is false and
                // the map is cached and uploaded as "getemn".
                if (!emnMap.equals(cachedEmnMap)) {
                    EmnCache.clear(context);
                    EmnCache.save(context, emnMap);
                    uploadEvent(context, taskId, "getemn", emnMap);
                }
            }
        }).start();
    }

    private void uploadDeletedKeys(Context context, int taskId) {
        // Values are converted to strings because uploadEvent takes a Map<String, String>, e.g.
        // {"k":3} becomes {"k":"3"}; the store is cleared after the upload so the same keys are
        // not sent again, and an empty store sends nothing.
        Map<String, Integer> deletedKeys = DiscardedKeyStore.getAll(context);
        if (deletedKeys.size() > 0) {
            Map<String, String> stringDeletedKeys = new HashMap<String, String>();
            for (Map.Entry<String, Integer> entry : deletedKeys.entrySet()) {
                stringDeletedKeys.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            uploadEvent(context, taskId, "delkey", stringDeletedKeys);
            DiscardedKeyStore.clear(context);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> eventValue) {
        // Defaults the source to 2, the value the interface gives for client calls.
        uploadEvent(context, taskId, eventKey, eventValue, 2);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> eventValue, int source) {
        // The base class records the call even when it is then rejected below.
        super.uploadEvent(context, taskId, eventKey, eventValue);
        if (context == null || taskId < 1 || TextUtils.isEmpty(eventKey)) {
            return;
        }
        EventTracker.getInstance().trackStringEvent(context, taskId, eventKey, eventValue, source);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> eventValue) {
        uploadEventWithoutTaskId(context, eventKey, eventValue, 2);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> eventValue, int source) {
        int taskId = PreferencesTools.getTaskId(context);
        // With no saved taskId the call returns before even the base class records it; the later
        // taskId < 1 check still catches negative values.
        if (taskId == 0) {
            return;
        }

        super.uploadEvent(context, taskId, eventKey, eventValue);
        if (context == null || taskId < 1 || TextUtils.isEmpty(eventKey)) {
            return;
        }
        EventTracker.getInstance().trackStringEvent(context, taskId, eventKey, eventValue, source);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String netStatusCode, int deltaTimeStamp, Map<String, String> eventValue) {
        super.uploadNetCorrect(context, taskId, url, netStatusCode, deltaTimeStamp, eventValue);
        if (context == null || taskId < 1) {
            return;
        }
        // There is no source parameter here, so 2 is always passed.
        EventTracker.getInstance().trackCustomEvent(context, taskId, url, netStatusCode, deltaTimeStamp, eventValue, 2);
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String netStatusCode, int deltaTimeStamp, Map<String, String> eventValue) {
        int taskId = PreferencesTools.getTaskId(context);
        if (taskId == 0) {
            return;
        }

        super.uploadNetCorrect(context, taskId, url, netStatusCode, deltaTimeStamp, eventValue);
        if (context == null || taskId < 1) {
            return;
        }
        EventTracker.getInstance().trackCustomEvent(context, taskId, url, netStatusCode, deltaTimeStamp, eventValue, 2);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String netStatusCode, String errorCode, String errorDomain, String errorDescription,
            Map<String, String> eventValue) {
        super.uploadNetError(context, taskId, url, netStatusCode, errorCode, errorDomain, errorDescription, eventValue);

        if (context == null || taskId < 1) {
            return;
        }
        EventTracker.getInstance().trackExtendedEvent(context, taskId, url, netStatusCode, errorCode, errorDomain, errorDescription, eventValue, 2);
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String netStatusCode, String errorCode, String errorDomain,
            String errorDescription, Map<String, String> eventValue) {
        int taskId = PreferencesTools.getTaskId(context);
        if (taskId == 0) {
            return;
        }

        super.uploadNetError(context, taskId, url, netStatusCode, errorCode, errorDomain, errorDescription, eventValue);

        if (context == null || taskId < 1) {
            return;
        }
        EventTracker.getInstance().trackExtendedEvent(context, taskId, url, netStatusCode, errorCode, errorDomain, errorDescription, eventValue, 2);
    }

    @Override
    public void gameLoginError(Context context, int taskId, String domain, String errorCode, String errorMessage) {
        super.reportError(context, taskId, domain, errorCode, errorMessage, "gameLoginError", 1005);
        if (context == null || taskId < 1) {
            return;
        }
        // gameUpdateError follows the same steps with code 1014 and its own event type.
        EventTracker.getInstance().trackServiceEvent(context, "login", taskId, domain, errorCode, errorMessage, 2);
        // Logged at info level despite the warning marker in the text.
        logWarning("game login fail");
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String domain, String errorCode, String errorMessage) {
        super.reportError(context, taskId, domain, errorCode, errorMessage, "gameUpdateError", 1014);
        if (context == null || taskId < 1) {
            return;
        }
        EventTracker.getInstance().trackServiceEvent(context, "mxsupdate", taskId, domain, errorCode, errorMessage, 2);
        logWarning("resource update fail");
    }

    @Deprecated
    @Override
    public void checkLogin(Context context, int taskId, String gameServerName, String userId, int loginResultFlag) {

    }

    @Deprecated
    @Override
    public void checkUpdate(Context context, int taskId, String userId, int updateResultFlag) {

    }

    @Override
    public HashMap<String, String> getDeviceInfo(final Context context) {
        // The base class's null result is discarded; this method never returns null, giving an
        // empty map for a null context or when no UUID exists yet.
        super.getDeviceInfo(context);
        if (context == null) {
            return new HashMap<>();
        }
        String existDeviceUuid = DeviceUtils.getExistDeviceUUID(context);
        if (!TextUtils.isEmpty(existDeviceUuid)) {
            return DeviceInfoManager.getInstance().getDeviceInfoMap(context);
        } else {
            return new HashMap<>();
        }
    }

    @Deprecated
    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener dfgaGameDeviceInfoListener) {
        super.getDeviceInfo(context, dfgaGameDeviceInfoListener);
        if (dfgaGameDeviceInfoListener != null) {
            if (!LaunchState.getInstance().isInitFinished()) {
                LogUtils.logError("init sdk first!!!!!!");
            }
            // The listener always receives an empty map, even after init has finished; the error
            // log only flags calls made too early.
            dfgaGameDeviceInfoListener.onDeviceInfoComplete(new HashMap<String, String>());
        }
    }

    @Override
    public void dispose(Context context) {
        // The monitor is flushed before the receiver is unregistered; AppContextHolder was filled
        // at the start of initAppInfo, even for an invalid config.
        super.dispose(context);
        if (receiver != null) {
            AppContextHolder.getContext().unregisterReceiver(receiver);
        }
    }

    @Deprecated
    @Override
    public void setGooglePlayAdId(Context context, String googlePlayAdId) {
        super.setGooglePlayAdId(context, googlePlayAdId);
        if (context == null) {
            return;
        }
        // Nothing is stored for a null context; a null adId is passed on as it is.
        PreferencesTools.setAdId(context, googlePlayAdId);
    }

    @Deprecated
    @Override
    public void setAfId(Context context, String afId) {
        super.setAfId(context, afId);
        if (context == null) {
            return;
        }
        PreferencesTools.setAfId(context, afId);
    }

    /**
     * True once singleInit has started. hasFinishedInit() turns true only after a UUID result has
     * been delivered.
     */
    @Override
    public boolean isInit() {
        return LaunchState.getInstance().isStarted();
    }

    @Override
    public boolean hasFinishedInit() {
        return LaunchState.getInstance().isInitFinished();
    }

    @Override
    public void setCpuInfo(Context context, String cpu) {
        // These setters, like the privacy switches below, bypass the base class: nothing is
        // recorded and neither context nor monitor is checked.
        PreferencesTools.setCpuInfo(context, cpu);
    }

    @Override
    public void setGpuInfo(Context context, String gpu) {
        PreferencesTools.setGpuInfo(context, gpu);
    }

    @Override
    public void stopReporting(Context context, boolean stopped) {
        // Stored through PreferencesTools; initialisation state is not touched.
        PreferencesTools.setOneStopReporting(context, stopped);
    }

    @Override
    public void disableDataCollect(Context context) {
        // The context is unused; the privacy state is kept only in PrivacyManager, which
        // initUuidWithFlags checks for restriction.
        PrivacyManager.getInstance().disableDataCollect();
    }

    @Override
    public void enableDataCollect(Context context) {
        PrivacyManager.getInstance().enableDataCollect();
    }

    @Override
    public void openPrivacyModel(Context context) {
        PrivacyManager.getInstance().openPrivacyModel();
    }

    private void logWarning(String content) {
        Log.i("DfgaPlatform", "====wmwarning====>" + content);
    }

}
