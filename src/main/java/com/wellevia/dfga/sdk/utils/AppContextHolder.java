/*
 * Process-wide holder for the application Context, filled once by the first initContext call.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static synchronized void initContext(Context c) {
        // Later calls are ignored, so the first caller's application context is kept.
        if(context == null) {
            context = c.getApplicationContext();
        }
    }

    /**
     * Returns null until initContext has run.
     */
    public static Context getContext() {
        return context;
    }
}
