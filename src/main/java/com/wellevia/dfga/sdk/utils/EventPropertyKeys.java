/*
 * Names the keys used in event records: built-in event names, property keys for duration, screen,
 * device, time, project and error details, and a set of reserved property keys. Apart from
 * isFromH5Event, each name starts with "$". The reserved names are kept in a private array and
 * exposed only through reservedKeySet, which gives constant-time membership checks.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.Arrays;
import java.util.HashSet;

public class EventPropertyKeys {

    /**
     * Unlike the other keys, this one has no "$" prefix.
     */
    public static String isFromH5Event = "is_from_h5_event";

    public static String appStartEvent = "$AppStart";
    public static String appEndEvent = "$AppEnd";
    public static String appViewScreenEvent = "$AppViewScreen";
    public static String appInstallEvent = "$AppInstall";
    public static String appLoginEvent = "$AppLogin";

    public static String eventDuration = "$event_duration";
    public static String isFirstLogin = "$is_first_login";
    public static String title = "$title";
    public static String screenName = "$screen_name";

    public static String properties = "$properties";
    public static String deviceId = "$device_id";
    public static String time = "$time";
    public static String clientTime = "$client_time";
    public static String md5 = "$md5";
    public static String type = "$type";
    public static String event = "$event";
    public static String project = "$project";

    public static String noDataUploaded = "$no_data_uploaded";

    public static String errorCode = "$error_code";
    public static String errorUrl = "$error_url";
    public static String errorMsg = "$error_msg";

    public static String errorTime = "$error_time";

    public static String errorException = "$error_exception";

    /**
     * 非自定义的预设和保留字段
     */
    private static String[] reservedKeys = new String[]{
            "$session", "$is_first_time", "$login_id", "$network_type", "$lib", "$lib_version"
    };

    /**
     * Built during static initialization, so the reservedKeys array declared above must be
     * initialized first or this would be built from null. The set holds the six reserved names.
     */
    public static HashSet<String> reservedKeySet = new HashSet<>(Arrays.asList(reservedKeys));
}
