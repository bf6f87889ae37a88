package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.core.UploadScheduler;
import com.wellevia.dfga.sdk.request.UploadRequest;
import com.wellevia.dfga.sdk.service.EventUploadPolicy;

public class StartupUtils {

    /**
     * Asks once per start for the stored events older than seven days to be deleted.
     */
    public static void init(Context context) {
        UploadScheduler.getInstance().enqueueRequest(new UploadRequest(EventUploadPolicy.DELETE_OLDER_EVENTS));
    }
}
