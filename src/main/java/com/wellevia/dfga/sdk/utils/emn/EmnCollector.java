/*
 * Checks build properties and two device files for emulator marks. Each check goes into a new
 * six-key map as "1" when found or "0" when not.
 */
package com.wellevia.dfga.sdk.utils.emn;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device's emulator signs: each key maps to "1" when its sign was found, else "0".
 */
public class EmnCollector {

    public static Map<String, String> collect(Context context) {
        Map<String, String> signs = new HashMap<>();
        // startsWith and contains are case-sensitive, so a fingerprint beginning "Generic" gives
        // "0" here.
        signs.put("fingerprint", sign(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")));
        signs.put("model", sign(Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")));
        signs.put("hardware", sign(Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")));
        signs.put("product", sign(Build.PRODUCT.contains("sdk")));
        // File.exists is false both when the file is absent and when its presence cannot be
        // checked, so either case counts as no sign.
        signs.put("qemuPipe", sign(new File("/dev/qemu_pipe").exists()));
        signs.put("qemuSocket", sign(new File("/dev/socket/qemud").exists()));
        return signs;
    }

    private static String sign(boolean found) {
        return found ? "1" : "0";
    }
}
