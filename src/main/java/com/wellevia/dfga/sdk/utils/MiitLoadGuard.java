package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in preferences that a MIIT load is under way, so a process that died in it skips the
 * load on its next start.
 */
public class MiitLoadGuard {
    private final SharedPreferences prefs;

    private MiitLoadGuard(Context context) {
        prefs = context.getSharedPreferences("dfga_miit_guard", Context.MODE_PRIVATE);
    }

    public static MiitLoadGuard get(Context context) {
        return new MiitLoadGuard(context);
    }

    /**
     * True when an earlier load started and never finished; otherwise marks a load as started.
     */
    public synchronized boolean shouldSkip() {
        if (prefs.getBoolean("miit_loading", false)) {
            return true;
        }
        prefs.edit().putBoolean("miit_loading", true).commit();
        return false;
    }

    public void markFinished() {
        prefs.edit().putBoolean("miit_loading", false).commit();
    }
}
