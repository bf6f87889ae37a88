/*
 * Installs a process-wide uncaught-exception handler that records a crash as an error event and
 * then passes the exception on. The constructor saves the previous default handler before
 * replacing it. On a crash, uncaughtException builds a parameter map in reportCrash and sends it
 * through uploadCrash, then hands control to the saved handler, the platform handler or a forced
 * exit. setContext must be called before a crash, because uploadCrash drops the event when no
 * context is set.
 */
package com.wellevia.dfga.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.wellevia.dfga.sdk.track.EventTracker;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.SystemInfo;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Set through setContext; uploadCrash needs it, and the OutOfMemoryError branch uses it to
     * reach ActivityManager.
     */
    private Context context;

    /**
     * Filled only when the previous default was the Android runtime's own handler class; it is the
     * last delegate before a forced exit.
     */
    private UncaughtExceptionHandler systemHandler;
    /**
     * The handler that was the default before this one, including the runtime handler; it is
     * delegated to first.
     */
    private UncaughtExceptionHandler backupHandler;

    /**
     * Backing up must come first: once this instance is the default,
     * getDefaultUncaughtExceptionHandler would return it and the previous handler would be lost.
     * Runs once, when getInstance first loads the holder class.
     */
    private CrashHandler() {
        backupDefaultHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private static class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void backupDefaultHandler() {
        UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (crashHandler != null) {
            // Compares class names rather than identity, so a default that is already this class
            // is never saved as its own delegate.
            if (this.getClass().getName().equals(crashHandler.getClass().getName())) {
                return;
            } else if ("com.android.internal.os.RuntimeInit$UncaughtHandler".equals(crashHandler.getClass().getName())) {
                systemHandler = crashHandler;
                backupHandler = systemHandler;
            } else {
                backupHandler = crashHandler;
            }

            LogUtils.logInfo("back up last handle is " + backupHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            reportCrash(ex);

            // Holds the crashing thread for three seconds before delegating; an
            // InterruptedException here is caught and the finally block still runs.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Skips the saved handler if its uncaughtException is already on this thread's stack,
            // so a handler that chained back here is not re-entered in a loop.
            if (backupHandler != null && isHandlerNotOnStack(backupHandler)) {
                LogUtils.logInfo("last handle start!" + backupHandler);
                backupHandler.uncaughtException(thread, ex);
                LogUtils.logInfo("last handle start!" + backupHandler);
            } else if (systemHandler != null) {
                LogUtils.logInfo("system handle start!" + systemHandler);
                systemHandler.uncaughtException(thread, ex);
                LogUtils.logInfo("system handle start!" + systemHandler);
            } else {
                // With no handler to delegate to, the process kills itself and exits with status
                // 1.
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }

    private void reportCrash(Throwable ex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("crashTime", DeviceInfoUtils.getCurrentTimeString());

        String stackTrace = StringUtils.getStackTrace(ex);
        LogUtils.logError(stackTrace);

        params.put("stackTrace", stackTrace);

        // Only an OutOfMemoryError adds the memory, thread and file-descriptor snapshot.
        if (ex instanceof OutOfMemoryError) {
            Set<Thread> threadSet = SystemInfo.getAllThreads();
            if (threadSet != null) {
                params.put("threadSize", String.valueOf(threadSet.size()));
                String threads = threadSet.toString();
                params.put("allThreads", threads);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                params.put("cpu_all", Arrays.asList(Build.SUPPORTED_ABIS).toString());
                params.put("cpu_32", Arrays.asList(Build.SUPPORTED_32_BIT_ABIS).toString());
                params.put("cpu_64", Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).toString());
            }

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // MemoryInfo reports bytes, divided by 1024 for kilobytes: 3221225472 bytes gives
            // "3145728kB".
            params.put("sysTotalMem", memoryInfo.totalMem / 1024 + "kB");
            params.put("sysAvailMem", memoryInfo.availMem / 1024 + "kB");
            params.put("sysThreshold", memoryInfo.threshold / 1024 + "kB");
            params.put("sysLowMemory", String.valueOf(memoryInfo.lowMemory));

            params.put("maxMemoryClass", activityManager.getMemoryClass() + "M");
            params.put("maxLargeMemoryClass", activityManager.getLargeMemoryClass() + "M");

            params.put("javaMaxMem", Runtime.getRuntime().maxMemory() / 1024 + "kB");
            params.put("javaFreeMem", Runtime.getRuntime().freeMemory() / 1024 + "kB");
            params.put("javaTotalMem", Runtime.getRuntime().totalMemory() / 1024 + "kB");

            params.put("VmSize", SystemInfo.getVmSize());
            params.put("Threads", SystemInfo.getThreadCount());
            params.put("maxThreads", SystemInfo.getMaxThreads());
            params.put("fdLimit", SystemInfo.getMaxOpenFiles());
            params.put("currentFdNum", SystemInfo.getOpenFileCount());
        }

        // Falls back to the stack trace text as the message when no Throwable was given.
        String errorMessage = ex != null ? ex.toString() : stackTrace;
        uploadCrash(errorMessage, params);
    }

    // Whether the given handler is not already running on the current thread's stack
    private boolean isHandlerNotOnStack(UncaughtExceptionHandler handler) {
        String handlerName = handler.getClass().getName();
        String methodName = "uncaughtException";

        // Walks every frame of the current thread and returns false on the first frame whose class
        // and method both match, e.g. a frame from the saved handler's uncaughtException.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            String currentClassName = element.getClassName();
            String currentMethod = element.getMethodName();

            if (handlerName.equals(currentClassName) && methodName.equals(currentMethod)) {
                return false;
            }
        }

        return true;
    }

    private void uploadCrash(String message, Map<String, String> params) {
        // Without a context no task id can be read, so the crash is only logged.
        if (context == null) {
            LogUtils.logError("upload crash event fail ,context is null");
            return;
        }

        int taskId = PreferencesTools.getTaskId(context);

        // Crashes carry error code "2004" under the task id stored in preferences.
        EventTracker.getInstance().trackErrorEvent(context, taskId, "2004",
                message, params);
    }
}
