/*
 * Exposes the SDK's public entry points as a single enum instance that forwards the IDfgaPlatform
 * calls to a DfgaImpl through a dynamic proxy. Before forwarding, the proxy bumps an API-call
 * counter in GeneratedKeyStore for the upload-event methods. Most wrappers here catch any
 * Exception from the delegate so it does not reach the host app, and report it through
 * EventReporter with the method name, a task-id string, a numeric code and a map of the call's
 * arguments. Deprecated overloads log an error-level notice and map old signatures onto the
 * current ones, so they take the same proxied path.
 */
package com.wellevia.dfga.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.core.EventReporter;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;
import com.wellevia.dfga.sdk.track.EventTracker;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public enum DfgaPlatform implements IDfgaPlatform, IProguard {
    /**
     * The enum constant is created once, when the enum class initializes, so the proxy and its
     * DfgaImpl are built once per class loader.
     */
    INSTANCE;
    private static final String TAG = DfgaPlatform.class.getSimpleName();
    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Interface calls go to this proxy rather than straight to DfgaImpl, so the counting in
     * trackCountOfApiCall runs for them.
     */
    private IDfgaPlatform mDelegate;

    /**
     * Field initializers such as keysTobeTracked run before this constructor body. The set
     * therefore exists before the proxy can be called.
     */
    DfgaPlatform() {
        mDelegate = getDelegateInstance(new DfgaImpl());
    }

    /**
     * Names of methods whose calls are counted. Matching is by name only, so every overload of
     * uploadEvent and uploadEventWithoutTaskId is counted.
     */
    private String[] keys = {
            "uploadEvent",
            "uploadEventWithoutTaskId",
    };
    private HashSet<String> keysTobeTracked = new HashSet<>(Arrays.asList(keys));

    private String[] keysExtract = {
            "appList",
            "appIns",
            "appUnins",
    };
    /**
     * The set is public, so other classes can read or change it. It starts with the three names
     * from keysExtract.
     */
    public HashSet<String> keysTobeExtract = new HashSet<>(Arrays.asList(keysExtract));

    /**
     * Forwards every IDfgaPlatform method unchanged. Method.invoke wraps anything the delegate
     * throws in InvocationTargetException. That exception is checked and undeclared by these
     * methods, so Proxy rethrows it as UndeclaredThrowableException. The catch blocks below
     * therefore receive that wrapper, with the delegate's exception as its cause.
     */
    private IDfgaPlatform getDelegateInstance(final IDfgaPlatform delegate) {
        return (IDfgaPlatform) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[]{IDfgaPlatform.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // Counting happens before forwarding, so a call is counted even when the
                        // delegate then throws.
                        trackCountOfApiCall(method, args);
                        return method.invoke(delegate, args);
                    }
                });
    }

    /**
     * Adds one per Context argument, and the counted methods each take a single Context, so each
     * call adds one. A call with args null, or one passing a null Context, adds nothing, because
     * instanceof is false for null.
     */
    private void trackCountOfApiCall(Method method, Object[] args) {
        if (keysTobeTracked.contains(method.getName()) && args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Context && args[i] != null) {
                    Context context = (Context) args[i];
                    GeneratedKeyStore.incrementApiCalls(context);
                }
            }

        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // This is the only explicit throw in the class. A null context reaches the caller as a
        // NullPointerException, whereas failures inside the delegate are reported under code 1000
        // instead.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }

        try {
            mDelegate.initAppInfo(context, dfgaConfig);
        } catch (Exception e) {
            EventReporter.reportException(context, "initAppInfo", "", 1000, e, null);
        }
    }

    @Override
    public void onRestart(Context context) {
        try {
            mDelegate.onRestart(context);
        } catch (Exception e) {
            EventReporter.reportException(context, "onRestart", "", 2008, e, null);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String key, Map<String, String> argMap) {
        try {
            mDelegate.uploadEvent(context, taskId, key, argMap);
        } catch (Exception e) {
            // On failure the caller's own map is extended with tid and k, or a new map is made
            // when argMap is null. A caller reusing that map will see the added entries. For
            // example, taskId 7 and key open add tid=7 and k=open.
            if (argMap == null) {
                argMap = new HashMap<>();
            }
            argMap.put("tid", String.valueOf(taskId));
            argMap.put("k", key);
            EventReporter.reportException(context, "uploadEvent", String.valueOf(taskId), 1001, e, argMap);
        }
    }


    @Override
    public void uploadEvent(Context context, int taskId, String key, Map<String, String> argMap, int source) {
        try {
            mDelegate.uploadEvent(context, taskId, key, argMap, source);
        } catch (Exception e) {
            if (argMap == null) {
                argMap = new HashMap<>();
            }
            argMap.put("tid", String.valueOf(taskId));
            argMap.put("k", key);
            EventReporter.reportException(context, "uploadEvent", String.valueOf(taskId), 1001, e, argMap);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String key, Map<String, String> argMap) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, key, argMap);
        } catch (Exception e) {
            if (argMap == null) {
                argMap = new HashMap<>();
            }
            // With no task id, the text -1 is used both as the tid entry and as the task-id
            // argument of the report.
            argMap.put("tid", "-1");
            argMap.put("k", key);
            EventReporter.reportException(context, "uploadEvent", "-1", 1001, e, argMap);
        }
    }


    @Override
    public void uploadEventWithoutTaskId(Context context, String key, Map<String, String> argMap, int source) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, key, argMap, source);
        } catch (Exception e) {
            if (argMap == null) {
                argMap = new HashMap<>();
            }
            argMap.put("tid", "-1");
            argMap.put("k", key);
            EventReporter.reportException(context, "uploadEvent", "-1", 1001, e, argMap);
        }
    }


    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String responseCode, int delay, Map<String, String> argsMap) {
        try {
            mDelegate.uploadNetCorrect(context, taskId, url, responseCode, delay, argsMap);
        } catch (Exception e) {
            // Puts url, rc and d into the caller's map before reporting under code 1002. d is the
            // delay as text, so 250 becomes "250".
            if (argsMap == null) {
                argsMap = new HashMap<>();
            }
            argsMap.put("tid", String.valueOf(taskId));
            argsMap.put("url", url);
            argsMap.put("rc", responseCode);
            argsMap.put("d", String.valueOf(delay));
            EventReporter.reportException(context, "uploadNetCorrect", String.valueOf(taskId), 1002, e, argsMap);
        }
    }


    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String responseCode, int delay, Map<String, String> argsMap) {
        try {
            mDelegate.uploadNetCorrectWithoutTaskId(context, url, responseCode, delay, argsMap);
        } catch (Exception e) {
            if (argsMap == null) {
                argsMap = new HashMap<>();
            }
            // Same entries as the task-id form, with tid fixed to -1.
            argsMap.put("tid", "-1");
            argsMap.put("url", url);
            argsMap.put("rc", responseCode);
            argsMap.put("d", String.valueOf(delay));
            EventReporter.reportException(context, "uploadNetCorrect", "-1", 1002, e, argsMap);
        }
    }


    @Override
    public void uploadNetError(Context context, int taskId, String url, String responseCode, String errorCode, String errorDomain, String errorDescription, Map<String, String> errorMap) {
        try {
            mDelegate.uploadNetError(context, taskId, url, responseCode, errorCode, errorDomain,
                    errorDescription, errorMap);
        } catch (Exception e) {
            // errorDomain is stored under l and errorDescription under lv. The caller's errorMap
            // receives all six entries when the delegate fails.
            if (errorMap == null) {
                errorMap = new HashMap<>();
            }
            errorMap.put("tid", String.valueOf(taskId));
            errorMap.put("url", url);
            errorMap.put("rc", responseCode);
            errorMap.put("ec", errorCode);
            errorMap.put("l", errorDomain);
            errorMap.put("lv", errorDescription);
            EventReporter.reportException(context, "uploadNetError", String.valueOf(taskId), 1003, e, errorMap);
        }
    }


    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String responseCode, String errorCode, String errorDomain, String errorDescription, Map<String, String> errorMap) {
        try {
            mDelegate.uploadNetErrorWithoutTaskId(context, url, responseCode, errorCode, errorDomain, errorDescription, errorMap);
        } catch (Exception e) {
            if (errorMap == null) {
                errorMap = new HashMap<>();
            }
            errorMap.put("tid", "-1");
            errorMap.put("url", url);
            errorMap.put("rc", responseCode);
            errorMap.put("ec", errorCode);
            errorMap.put("l", errorDomain);
            errorMap.put("lv", errorDescription);
            EventReporter.reportException(context, "uploadNetError", "-1", 1003, e, errorMap);
        }
    }

    /**
     * The body is empty, so a call has no effect.
     */
    @Deprecated
    public void gameLoginCorrect(Context context, int taskId, String param) {

    }

    @Override
    public void gameLoginError(Context context, int taskId, String domain, String errorCode, String errorDesc) {
        try {
            mDelegate.gameLoginError(context, taskId, domain, errorCode, errorDesc);
        } catch (Exception e) {
            // Unlike the upload wrappers, this builds a fresh map, so nothing is written into
            // caller data. domain goes under d and errorDesc under em.
            Map argMap = new HashMap();
            argMap.put("tid", String.valueOf(taskId));
            argMap.put("d", domain);
            argMap.put("ec", errorCode);
            argMap.put("em", errorDesc);
            EventReporter.reportException(context, "gameLoginError", String.valueOf(taskId), 1005, e, argMap);
        }
    }

    @Deprecated
    public void gameUpdateCorrect(Context context, int taskId, String url) {

    }

    @Override
    public void gameUpdateError(Context context, int taskId, String domain, String errorCode, String errorDesc) {
        try {
            mDelegate.gameUpdateError(context, taskId, domain, errorCode, errorDesc);
        } catch (Exception e) {
            Map argMap = new HashMap();
            argMap.put("tid", String.valueOf(taskId));
            // Here the domain argument is stored under the key url, not d.
            argMap.put("url", domain);
            argMap.put("ec", errorCode);
            argMap.put("em", errorDesc);
            EventReporter.reportException(context, "gameUpdateError", String.valueOf(taskId), 1014, e, argMap);
        }
    }

    @Override
    public void checkLogin(Context context, int taskId, String gameServerName, String userId, int loginResultFlag) {
        try {
            mDelegate.checkLogin(context, taskId, gameServerName, userId, loginResultFlag);
        } catch (Exception e) {
            // loginResultFlag is reported as text under t, alongside the server name under sn and
            // the user id under u.
            Map map = new HashMap();
            map.put("tid", String.valueOf(taskId));
            map.put("sn", gameServerName);
            map.put("u", userId);
            map.put("t", String.valueOf(loginResultFlag));
            EventReporter.reportException(context, "checkLogin", String.valueOf(taskId), 1006, e, map);
        }
    }

    @Override
    public void checkUpdate(Context context, int taskId, String userId, int updateResultFlag) {
        try {
            mDelegate.checkUpdate(context, taskId, userId, updateResultFlag);
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("tid", String.valueOf(taskId));
            map.put("u", userId);
            map.put("t", String.valueOf(updateResultFlag));
            EventReporter.reportException(context, "checkUpdate", String.valueOf(taskId), 1007, e, map);
        }
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo;
        try {
            // When the delegate throws, an empty map is used. That empty map then fails
            // checkDeviceInfo and is tracked as an error event as well.
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            deviceInfo = new HashMap<>();
            EventReporter.reportException(context, "getDeviceInfo", "", 2000, e, null);
        }
        // The error event carries isInit(), which itself logs a warning when init has not run,
        // plus the map's text, under task id -100 and code "2000". The map is returned either way.
        boolean isDeviceInfoInvalid = checkDeviceInfo(deviceInfo);
        if (isDeviceInfoInvalid) {
            Map<String, String> map = new HashMap<>();
            map.put("isInit", String.valueOf(isInit()));
            map.put("deviceInfo", deviceInfo.toString());
            EventTracker.getInstance().trackErrorEvent(context,
                    -100,
                    "2000",
                    "[1]getDevice device info must not be null",
                    map);
        }
        return deviceInfo;
    }

    /**
     * return true 代表数据异常
     */
    private boolean checkDeviceInfo(HashMap<String, String> deviceInfo) {
        // A missing key reads as null, and TextUtils.isEmpty treats null the same as an empty
        // string. Any of the five keys being absent or blank therefore marks the map as bad.
        String ndid = deviceInfo.get("ndid");
        String dmd = deviceInfo.get("dmd");
        String dss = deviceInfo.get("dss");
        String mmr = deviceInfo.get("mmr");
        String dtp = deviceInfo.get("dtp");
        if (TextUtils.isEmpty(ndid) || TextUtils.isEmpty(dmd) || TextUtils.isEmpty(dss)
                || TextUtils.isEmpty(mmr) || TextUtils.isEmpty(dtp)) {
            return true;
        }
        return false;
    }

    @Override
    @Deprecated
    public void getDeviceInfo(Context context, DeviceInfoListener listener) {
        // Unlike the map-returning form, this does no validity check and tracks no error event.
        // Failures are only reported under code 2000.
        try {
            mDelegate.getDeviceInfo(context, listener);
        } catch (Exception e) {
            EventReporter.reportException(context, "getDeviceInfo", "", 2000, e, null);
        }
    }

    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            // Reported with a null map, like onRestart and initAppInfo.
            EventReporter.reportException(context, "dispose", "", 1007, e, null);
        }
    }

    @Deprecated
    public void initAppInfo(Context context, int taskId
            , int appId, int channelId, String appVersion) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String)");
        // Fills in AccessType.MAIN_LAND and goes through the six-argument form, which builds the
        // DfgaConfig.
        initAppInfo(context, taskId
                , appId, channelId, appVersion, AccessType.MAIN_LAND);
    }

    @Deprecated
    public void initAppInfo(Activity activity, DfgaConfig dfgaConfig){
        deprecatedStatement("initAppInfo(Activity, DfgaConfig)");
        // The cast selects the Context overload. Without it, this call would resolve back to the
        // Activity overload and call itself.
        initAppInfo((Context)activity, dfgaConfig);
    }

    @Deprecated
    public void initAppInfo(Activity activity, int taskId
            , int appId, int channelId, String appVersion, AccessType accessType) {
        deprecatedStatement(
                "initAppInfo(Activity, int, int, int, String, AccessType)");
        // As above, the cast sends the call to the Context overload instead of back into this
        // method.
        initAppInfo((Context)activity, taskId
                , appId, channelId, appVersion, accessType);
    }

    @Deprecated
    public void initAppInfo(Context context, int taskId, int appId
            , int channelId, String appVersion, AccessType accessType) {
        deprecatedStatement(
                "initAppInfo(Context, int, int, int, String, AccessType)");
        // AccessType.DEFAULT becomes MAIN_LAND, and any other value, including null, passes
        // through. debugMode and dbSize keep the builder defaults.
        DfgaConfig dfgaConfig = new DfgaConfig.Builder().setTaskId(taskId)
                .setAppId(appId)
                .setChannelId(channelId)
                .setTaskVersion(appVersion)
                .setAccessType(accessType == AccessType.DEFAULT
                        ? AccessType.MAIN_LAND : accessType).builder();
        initAppInfo(context, dfgaConfig);
    }

    public void setDebugMode(boolean openLogX) {
        // Logs the deprecation notice even though the method is not annotated @Deprecated. It then
        // switches LogUtils debug output and does not touch any DfgaConfig.
        deprecatedStatement("setDebugMode(boolean)");
        LogUtils.setDebugMode(openLogX);
    }

    @Override
    @Deprecated
    public void setGooglePlayAdId(Context context, String adId) {
        deprecatedStatement("setGooglePlayAdId(Context, String)");
        try {
            mDelegate.setGooglePlayAdId(context, adId);
        } catch (Exception e) {
            // The ad id is reported under adid with code 1000, the same code used for init
            // failures.
            Map map = new HashMap();
            map.put("adid", adId);
            EventReporter.reportException(context, "setGooglePlayAdId", "", 1000, e, map);
        }
    }

    @Override
    @Deprecated
    public void setAfId(Context context, String afId) {
        deprecatedStatement("setAfId(Context, String)");
        try {
            mDelegate.setAfId(context, afId);
        } catch (Exception e) {
            // The af id is reported under afid with code 1000.
            Map map = new HashMap();
            map.put("afid", afId);
            EventReporter.reportException(context, "setAfId", "", 1000, e, map);
        }
    }

    @Deprecated
    public void uploadEvent(Context context, int taskId, String key, HashMap varMap) {
        deprecatedStatement("uploadEvent(Context, int, String, HashMap)");
        // The cast to Map selects the current four-argument uploadEvent, which goes through the
        // proxy and is counted.
        uploadEvent(context, taskId, key, (Map) varMap);
    }

    @Deprecated
    public void uploadNetCorrect(Context context, int taskId, String ncId
            , String url, String rc, int duration, Map argsMap) {
        deprecatedStatement("uploadNetCorrect(Context, int, String, String, String, int, Map)");
        // ncId is accepted but dropped before forwarding.
        uploadNetCorrect(context, taskId, url,
                rc, duration, argsMap);
    }

    @Deprecated
    public void uploadNetError(Context context, int taskId, String ncId
            , String url, String rc, String errorCode, String errorDomain
            , String errorDescription, Map varMap) {
        deprecatedStatement("uploadNetError(Context, int, String, String, String, String, String, String, Map)");
        // ncId is dropped here too. The other arguments keep their order.
        uploadNetError(context, taskId, url, rc
                , errorCode, errorDomain, errorDescription, varMap);
    }

    @Deprecated
    public void gameLoginCorrect(Context context, String userID) {
        deprecatedStatement("gameLoginCorrect(Context, String)");
        // Forwards the fixed task id 3 to the empty three-argument form, so apart from the log
        // line nothing happens.
        gameLoginCorrect(context, 3, userID);
    }

    @Deprecated
    public void gameLoginError(Context context, String userID, String errorCode
            , String errorMessage) {
        deprecatedStatement("gameLoginError(Context, String, String, String)");
        // Passes the fixed task id 3 and puts userID in the domain position of the current
        // gameLoginError.
        gameLoginError(context, 3
                , userID, errorCode, errorMessage);
    }

    @Deprecated
    public String getDeviceId(Context context) {
        deprecatedStatement("getDeviceId(Context)");
        String ndid = "";
        try {
            // Returns whatever getDeviceInfo holds under ndid, which is null when that key is
            // missing. The initial value is kept only when getDeviceInfo throws.
            ndid = getDeviceInfo(context).get("ndid");
        } catch (Exception e) {
            EventReporter.reportException(context, "getDeviceId", "", 2000, e, null);
        }

        return ndid;
    }

    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only logs the notice. The arguments are not read.
        deprecatedStatement("onRequestPermissionsResult(int, String[], int[])");
    }

    /**
     * Logs at error level every time any deprecated entry point is called.
     */
    private void deprecatedStatement(String signature) {
        Log.e(TAG, "This interface{DfgaPlatform#" + signature + "} " +
                "is an obsolete interface and will be deleted in subsequent versions. Please do not call!!!");
    }

    @Override
    public boolean isInit() {

        try {
            // A false result logs a warning with the caller's stack information from StringUtils,
            // which helps find code that runs before initAppInfo. An exception from the delegate
            // is printed and treated as not initialized.
            boolean init = mDelegate.isInit();
            if (!init) {
                String callerInfo = StringUtils.getStackTraceInfo();
                Log.w(TAG, "DfgaPlatform not yet call initAppInfo before call" + callerInfo);
            }
            return init;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean hasFinishedInit() {
        try {
            // Separate from isInit: the warning carries no caller information, and an exception
            // from the delegate also yields false.
            boolean hasFinishedInit = mDelegate.hasFinishedInit();
            if (!hasFinishedInit) {
                StringUtils.getStackTraceInfo();
                Log.w(TAG, "DfgaPlatform has still not finished init");
            }

            return hasFinishedInit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        try {
            mDelegate.setCpuInfo(context, cpuInfo);
        } catch (Exception e) {
            // Prints the stack trace locally and also reports it under code 1015 with the cpuInfo
            // string.
            e.printStackTrace();
            Map map = new HashMap();
            map.put("cpuInfo", cpuInfo);
            EventReporter.reportException(
                    context, "setCpuInfo", "", 1015, e, map);
        }
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        try {
            mDelegate.setGpuInfo(context, gpuInfo);
        } catch (Exception e) {
            // Same handling as setCpuInfo, with the string stored under gpuInfo.
            e.printStackTrace();
            Map map = new HashMap();
            map.put("gpuInfo", gpuInfo);
            EventReporter.reportException(
                    context, "setGpuInfo", "", 1015, e, map);
        }
    }

    @Override
    public void stopReporting(Context context, boolean forceStop) {
        try {
            mDelegate.stopReporting(context, forceStop);
        } catch (Exception e) {
            e.printStackTrace();
            Map map = new HashMap();
            // forceStop is reported as the text true or false under ifStopReporting.
            map.put("ifStopReporting", String.valueOf(forceStop));
            EventReporter.reportException(context, "stopReporting", "", 1021, e, map);
        }
    }

    @Override
    public void disableDataCollect(Context context) {
        try {
            mDelegate.disableDataCollect(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Reported with an empty map rather than null.
            EventReporter.reportException(context, "disableDataCollect", "", 1022, e, new HashMap());
        }
    }

    @Override
    public void enableDataCollect(Context context) {
        try {
            mDelegate.enableDataCollect(context);
        } catch (Exception e) {
            e.printStackTrace();
            EventReporter.reportException(context, "enableDataCollect", "", 1023, e, new HashMap());
        }
    }

    @Override
    public void openPrivacyModel(Context context) {
        try {
            mDelegate.openPrivacyModel(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Also reported with an empty map. The only context added is the method name.
            EventReporter.reportException(context, "openPrivacyModel", "", 1023, e, new HashMap());
        }
    }
}
