/*
 * Turns a string into its MD5 digest written as lower-case hex.
 */
package com.wellevia.dfga.sdk.utils;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String hash(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops a byte such as -1 widening to ffffffff, and %02x pads
                // 0x0a to 0a, so 16 bytes always give 32 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
