/*
 * Shared sentinel values: -1 for an unset number, and default strings for missing values, empty
 * maps, placeholder MAC addresses and the rooted-device flag.
 */
package com.wellevia.dfga.sdk.utils;

public class Constant {

    public static int unsetValue = -1;

    public final static class DefaultValue {
        /**
         * Both sides of the comparison are the same literal, so NULL is always "NULL".
         */
        public static final String NULL = "SDK_TYPE_GAME".equals("SDK_TYPE_GAME") ? "NULL" : "";
        public static final String NULL_MAP = "{}";
        /**
         * These MAC strings are treated as invalid values rather than real hardware addresses.
         */
        public static final String INVALID_MAC_0 = "02:00:00:00:00:00";
        public static final String INVALID_MAC_1 = "02:00:00:00:00:FF";
        public static final String INVALID_MAC_2 = "02:00:00:00:00:FE";
        public static final String INVALID_MAC_3 = "02:00:00:00:00:FD";
        public static final String DEVICE_ROOTED = "1";
    }
}
