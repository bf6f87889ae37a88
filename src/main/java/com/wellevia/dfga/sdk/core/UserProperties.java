/*
 * Builds the property maps attached to events. getProperties returns user-defined key-values
 * parsed from JSON in the "user_properties" preferences. getAllProperties returns device, app and
 * session fields. Static device fields are gathered on the first getAllProperties call and kept in
 * extraProperties, while network, identifier and session fields are rewritten into the same map on
 * every call. The singleton takes its context from AppContextHolder, and both getters return the
 * live internal maps, not copies.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppContextHolder;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.SystemInfo;
import com.wellevia.framework.base.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class UserProperties {
    private final Context context;
    private volatile static UserProperties instance = null;

    private String landscape = "horizontal";
    private String portrait = "portrait";
    /**
     * Static and opened once in the constructor; getUserPropertyKey and getCurrentUserId read from
     * it.
     */
    private static SharedPreferences prefs = null;

    private String libName = "Android-SDK";
    private Map<String, Object> properties = new HashMap<String, Object>();
    private Map<String, Object> extraProperties = new HashMap<String, Object>();

    public static String osName = "Android";

    private UserProperties() {
        this.context = AppContextHolder.getContext();

        if (prefs == null){
            prefs = this.context.getSharedPreferences("user_properties", Context.MODE_PRIVATE);
        }
    }

    public static UserProperties getInstance(){
        if (instance == null) {
            synchronized (UserProperties.class) {
                if (instance == null) {
                    instance = new UserProperties();
                }
            }
        }

        return instance;
    }

    public synchronized Map<String, Object> getProperties(){
        //首先获取普通的键值对，
        if (properties.isEmpty()){
            String devicePropertyStr = getUserPropertyKey();
            properties = JsonUtils.fromJsonWithType(devicePropertyStr, new TypeToken<Map<String, Object>>(){});
        }

        // A null parse result is replaced by an empty map, so callers never receive null.
        if (properties == null){
            properties = new HashMap<String, Object>();
        }

        return properties;
    }

    private String getUserPropertyKey(){
        return prefs.getString("user_property_key", "");
    }

    public synchronized Map<String, Object> getAllProperties(){
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        // Fields added by buildDeviceProperties keep their first values, while the puts below
        // overwrite on every call; for example, $network_type follows the current connection but
        // $screen_orientation does not.
        if (extraProperties.isEmpty()) {
            extraProperties = buildDeviceProperties(deviceInfo);
        }
        extraProperties.put("$imei", deviceInfo.getImei());
        extraProperties.put("$device_ip", DeviceInfoUtils.getIpAddress());
        extraProperties.put("$is_wifi", NetworkUtils.isWifi(context));
        extraProperties.put("$network_carrier_code", DeviceInfoUtils.getSimOperator(context));
        extraProperties.put("$network_type", NetworkUtils.getNetType(context));
        // getSession may renew an expired session here, so each snapshot carries a session id that
        // is at most one hour old.
        extraProperties.put("$session", Session.getInstance().getSession());
        extraProperties.put("$is_resume_from_background", Session.getInstance().getFromBackground());
        extraProperties.put("$ad_id", deviceInfo.getAdId());
        // "$oaid" is filled from the DeviceInfo's getIdfa value.
        extraProperties.put("$oaid", deviceInfo.getIdfa());

        return extraProperties;
    }

    /**
     * Writes straight into the extraProperties field and returns it, so the assignment in
     * getAllProperties stores the same map again.
     */
    private Map<String, Object> buildDeviceProperties(DeviceInfo deviceInfo){
        PackageInfo pInfo = SystemInfo.getPackageInfo(context);
        DisplayMetrics displayMetrics = DeviceInfoUtils.getDisplayMetrics(context);
        Configuration configuration = this.context.getResources().getConfiguration();

        // Every orientation other than landscape is reported as portrait.
        extraProperties.put("$screen_orientation", (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? landscape : portrait);
        // Read before getAllProperties fetches the session, so on the first snapshot this is true
        // only if getSession had already been called elsewhere.
        extraProperties.put("$is_first_time", Session.getInstance().getFirstTime());
        extraProperties.put("$app_version", pInfo.versionName);
        extraProperties.put("$app_build_version", SystemInfo.getVersionCode(context));
        extraProperties.put("$app_download_channel", PreferencesTools.getAppDownloadChannel(context));
        extraProperties.put("$package_name", pInfo.packageName);
        extraProperties.put("$android_id", deviceInfo.getAndroidId());
        extraProperties.put("$device_disk", DeviceInfoUtils.getSdcardTotalSize());
        extraProperties.put("$device_country", DeviceInfoUtils.getCountryCode(context));
        extraProperties.put("$device_time_zone", DeviceInfoUtils.getTimeZoneOffset(context));
        extraProperties.put("$device_language", DeviceInfoUtils.getLocaleTag(context));
        extraProperties.put("$device_memory", DeviceInfoUtils.getSystemAvailableMemory(context));
        // The Bluetooth name is Base64-encoded without line breaks, using the platform default
        // charset for getBytes.
        extraProperties.put("$device_name",
                Base64.encodeToString(DeviceInfoUtils.getBluetoothName(context).getBytes(), Base64.NO_WRAP));
        extraProperties.put("$device_brand", DeviceInfoUtils.getManufacturer());
        extraProperties.put("$device_model", DeviceInfoUtils.getModel());
        extraProperties.put("$os", osName);
        extraProperties.put("$os_version", DeviceInfoUtils.getOsVersion());
        extraProperties.put("$screen_height", displayMetrics.heightPixels);
        extraProperties.put("$screen_width", displayMetrics.widthPixels);
        extraProperties.put("$lib", libName);
        extraProperties.put("$lib_version", "2.10.0");

        return extraProperties;
    }

    public synchronized String getCurrentUserId(){
        // Returns Constant.DefaultValue.NULL when no user id is stored; this class only reads that
        // key and never writes it.
        return prefs.getString("current_userid_key", Constant.DefaultValue.NULL);
    }
}
