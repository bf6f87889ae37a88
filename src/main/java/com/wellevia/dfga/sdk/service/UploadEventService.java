/*
 * A background IntentService whose worker thread is named "1uploadService" and which receives each
 * delivered intent in onHandleIntent.
 */
package com.wellevia.dfga.sdk.service;

import android.app.IntentService;
import android.content.Intent;

import com.wellevia.dfga.sdk.utils.IProguard;

public class UploadEventService extends IntentService implements IProguard {

    public UploadEventService() {
        super("1uploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
