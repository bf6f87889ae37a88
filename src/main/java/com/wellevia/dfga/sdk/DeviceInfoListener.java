/*
 * Callback that receives the finished device information as a string-to-string map.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;

import java.util.Map;

public interface DeviceInfoListener extends IProguard {
    void onDeviceInfoComplete(Map<String, String> deviceInfo);
}
