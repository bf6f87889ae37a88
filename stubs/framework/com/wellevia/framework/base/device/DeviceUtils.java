// Stand-in for the maker's device framework (com.wellevia.framework.base), which no registry
// serves: only what the SDK calls, written from its callers. The MIIT OAID/VAID lookup is a phone
// maker's device service that is not here, so it answers NULL.
package com.wellevia.framework.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

public class DeviceUtils {

    public static final String NULL = "NULL";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("wellevia_framework_device", Context.MODE_PRIVATE);
    }

    /**
     * Reads the UUID stored under key, creating and storing a random one the first time.
     */
    private static synchronized String getStoredUUID(Context context, String key) {
        String uuid = getPrefs(context).getString(key, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            getPrefs(context).edit().putString(key, uuid).commit();
        }
        return uuid;
    }

    public static String getDeviceUUID(Context context) {
        return getStoredUUID(context, "device_uuid");
    }

    /**
     * Creates or reads the device UUID and hands it to the listener before returning.
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, MiitSDKListener listener) {
        String uuid = getDeviceUUID(context);
        if (listener != null) {
            listener.onMiitSDKFinishValidation(uuid);
        }
    }

    /**
     * The stored device UUID, or "" while none has been created.
     */
    public static String getExistDeviceUUID(Context context) {
        return getPrefs(context).getString("device_uuid", "");
    }

    public static String getDeviceUUID_v2(Context context) {
        return getStoredUUID(context, "device_uuid_v2");
    }

    public static String getOldDeviceUUID(Context context) {
        return getStoredUUID(context, "device_uuid_old");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            return NULL;
        }
    }

    /**
     * A name-based UUID of the android id and the two given values.
     */
    public static String getDfgaUdid(Context context, String first, String second) {
        return UUID.nameUUIDFromBytes((getAndroidId(context) + first + second).getBytes()).toString();
    }

    public static long getFreeAppDataStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getSystemTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getSystemAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static void setSdkType(Context context, String sdkType) {
        getPrefs(context).edit().putString("sdk_type", sdkType).commit();
    }

    public static void setAdid(Context context, String adId) {
        getPrefs(context).edit().putString("ad_id", adId).commit();
    }

    public static String getAdid(Context context) {
        return getPrefs(context).getString("ad_id", NULL);
    }

    public static String getMiitOAID(Context context) {
        return NULL;
    }

    public static String getMiitVAID(Context context) {
        return NULL;
    }

    public static String getCoreMiitErrorCode(Context context) {
        return "MIIT device service missing";
    }
}
