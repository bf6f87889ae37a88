package com.wellevia.dfga.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver DfgaImpl unregisters on dispose. Nothing registers it yet, so it handles nothing.
 */
public class DfgaReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
