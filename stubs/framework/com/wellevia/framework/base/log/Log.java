// Stand-in for the maker's device framework (com.wellevia.framework.base), which no registry
// serves: only what the SDK calls, written from its callers.
package com.wellevia.framework.base.log;

/**
 * The framework's own debug switch, turned on for the device with
 * {@code adb shell setprop log.tag.WelleviaFramework DEBUG}.
 */
public class Log {
    public static boolean isDebug() {
        return android.util.Log.isLoggable("WelleviaFramework", android.util.Log.DEBUG);
    }
}
