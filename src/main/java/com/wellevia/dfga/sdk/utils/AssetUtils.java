/*
 * Reads a bundled asset whole into a string decoded as UTF-8. A failure to open or read it is
 * logged through LogUtils and returns null, never an exception.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtils {

    /**
     * The asset's text as UTF-8, or null when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream input = context.getAssets().open(name)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            // read returns -1 only at end of stream, and each pass writes just the len bytes
            // filled, so a short last read adds no stale bytes.
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            return output.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            return null;
        }
    }
}
