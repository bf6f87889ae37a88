/*
 * A static logger that prefixes each message with the caller's file, line and method name, then
 * writes it to android.util.Log at the chosen level. Output is suppressed unless debug mode was
 * set here or the framework Log reports debug. The public methods share the debugEnabled flag and
 * the default tag, and each reaches printLog through exactly one call, which the caller lookup
 * depends on.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.framework.base.log.Log;

import java.util.Locale;

public class LogUtils {
    /**
     * Set by the setDebugMode methods; printLog also logs when this is false if the framework Log
     * is in debug mode.
     */
    private static boolean debugEnabled = false;
    /**
     * Used whenever a log call passes a null or empty tag.
     */
    private static String defaultTag = "PERFECT_DFGA";

    public static void setDebugMode(boolean debugEnabled) {
        setDebugModeDefaultTag(debugEnabled);
    }

    public static void setDebugModeDefaultTag(boolean debugEnabled) {
        // Passes an empty tag, so the current default tag is kept.
        setDebugModeWithTag(debugEnabled, "");
    }

    public static void setDebugModeWithTag(boolean debugEnabled, String logTag) {
        LogUtils.debugEnabled = debugEnabled;
        // An empty tag changes only the flag and leaves the previous tag in place.
        if (!TextUtils.isEmpty(logTag)) {
            LogUtils.defaultTag = logTag;
        }
    }

    public static boolean isDebugMode() {
        return debugEnabled;
    }

    public static void logVerbose(String message) {
        printLog(android.util.Log.VERBOSE, null, message);
    }

    public static void logDebug(String message) {
        printLog(android.util.Log.DEBUG, null, message);
    }

    public static void logInfo(String message) {
        printLog(android.util.Log.INFO, null, message);
    }

    public static void logWarn(String message) {
        printLog(android.util.Log.WARN, null, message);
    }

    public static void logError(String message) {
        printLog(android.util.Log.ERROR, null, message);
    }

    public static void logVerboseTagged(final String tag, String message) {
        printLog(android.util.Log.VERBOSE, tag, message);
    }


    public static void logErrorTagged(String tag, String message) {
        printLog(android.util.Log.ERROR, tag, message);
    }

    public static void logVerboseFormat(final String format, final Object... args) {
        // The message is formatted before printLog checks the debug flag, so the formatting cost
        // is paid even when nothing is logged.
        printLog(android.util.Log.VERBOSE, null, String.format(Locale.getDefault(), format, args));
    }

    public static void logDebugFormat(final String format, final Object... args) {
        printLog(android.util.Log.DEBUG, null, String.format(Locale.getDefault(), format, args));
    }

    public static void logInfoFormat(final String format, final Object... args) {
        printLog(android.util.Log.INFO, null, String.format(Locale.getDefault(), format, args));
    }

    public static void logWarnFormat(final String format, final Object... args) {
        printLog(android.util.Log.WARN, null, String.format(Locale.getDefault(), format, args));
    }

    public static void logErrorFormat(final String format, final Object... args) {
        printLog(android.util.Log.ERROR, null, String.format(Locale.getDefault(), format, args));
    }

    private static void printLog(int logLevel, String tag, String message) {

        // Logs if either this class's flag or the framework's debug flag is on.
        if (!debugEnabled && !Log.isDebug()) {
            return;
        }

        // Two frames above printLog is the frame that called the public log method, given exactly
        // one wrapper between it and printLog. Adding a layer reports the wrong location. The
        // frames below printLog differ between Android and a plain JVM, so printLog is looked up.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int index = 0;
        while (!"printLog".equals(elements[index].getMethodName())) {
            index++;
        }
        String mFileName = elements[index + 2].getFileName();
        String mFuncName = elements[index + 2].getMethodName();
        int mLineNum = elements[index + 2].getLineNumber();

        if (TextUtils.isEmpty(tag)) {
            tag = defaultTag;
        }

        // Upper-cases the first letter of the method name, e.g. "getTotalMemory" becomes
        // "GetTotalMemory".
        String func =
            mFuncName.substring(0, 1).toUpperCase() + mFuncName.subSequence(1, mFuncName.length());

        StringBuilder msg = new StringBuilder();
        // Produces text such as "[(DeviceInfoUtils.java:215)#GetTotalMemory]message".
        msg.append("[(").append(mFileName).append(":").append(mLineNum).append(")#").append(func)
            .append("]").append(message);
        switch (logLevel) {
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, msg.toString());
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, msg.toString());
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, msg.toString());
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, msg.toString());
                break;
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, msg.toString());
                break;
            // Any level other than the five matched above is dropped silently.
            default:
                break;
        }
    }

}
