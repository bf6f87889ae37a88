/*
 * Gathers device, network, storage, memory, locale and time facts as strings for reporting. Most
 * getters wrap the lookup in a try block, log any exception through LogUtils, and pass the result
 * through orDefault, so an empty or failed value becomes Constant.DefaultValue.NULL. Identifier
 * lookups are handed to DeviceUtils, and stored IMEI and IMSI values come from PreferencesTools
 * only when the caller's flag allows them. getIpAddress returns early when PrivacyManager disables
 * collection. The class holds no state, and all of its methods are static.
 */
package com.wellevia.dfga.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.request.PrivacyManager;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class DeviceInfoUtils {

    public static String getOaid(Context context) {
        return DeviceUtils.getMiitOAID(context);
    }

    public static String getVaid(Context context) {
        return DeviceUtils.getMiitVAID(context);
    }

    /**
     * 老版本udid
     * @param context
     * @return
     */
    @Deprecated
    public static String getOldUuid(Context context) {
        // Starts at the default so that a thrown exception still yields the default after
        // orDefault.
        String devId = Constant.DefaultValue.NULL;
        try {
            devId = DeviceUtils.getOldDeviceUUID(context);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(devId);
    }

    public static String getDeviceUuid(Context context) {
        String devId = Constant.DefaultValue.NULL;
        // the SDK type is fixed to game in this build
        if ("SDK_TYPE_GAME".equals("SDK_TYPE_APP")) {
            // app
            devId = DeviceUtils.getDeviceUUID_v2(context);
        } else {
            // game
            devId = DeviceUtils.getDeviceUUID(context);
        }

        return orDefault(devId);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Returned as DeviceUtils gives it, without orDefault, so an empty value is not replaced
        // by the default.
        String imei = DeviceUtils.getDeviceId(context);

        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getEmptyDeviceId(Context context) {
        // Always the empty string, not Constant.DefaultValue.NULL.
        return "";
    }

    public static String getTotalMemory(Context context) {
        String totalMemory = Constant.DefaultValue.NULL;
        BufferedReader bufferedReader = null;
        try {
            long memSize = 0;
            // On API 16 and later, ActivityManager reports total RAM in bytes; older releases
            // instead read the first line of /proc/meminfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager mgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                mgr.getMemoryInfo(info);
                memSize = info.totalMem;
            } else {
                String str1 = "/proc/meminfo";
                String str2 = "";
                String[] arrayOfString;
                bufferedReader = new BufferedReader(new FileReader(str1));
                str2 = bufferedReader.readLine();

                if (!TextUtils.isEmpty(str2)) {
                    // A line such as "MemTotal: 2048000 kB" splits into tokens; the second token,
                    // 2048000, is the amount used below.
                    arrayOfString = str2.split("\\s+");
                } else {
                    arrayOfString = null;
                }

                if (arrayOfString != null && arrayOfString.length > 1) {
                    // meminfo reports kilobytes.
                    memSize = Integer.parseInt(arrayOfString[1]) * 1024L;
                }
            }

            // Converts bytes to whole megabytes, e.g. 2097152000 / 1048576 = 2000. A line that
            // cannot be read leaves memSize at 0, which gives "0" rather than the default.
            totalMemory = String.valueOf(memSize / (1024 * 1024));
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        } finally {
            // The reader is only opened on the pre-API 16 path, so it can still be null here.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return orDefault(totalMemory);
    }

    public static String getSimOperator(Context context) {
        String simOperator = Constant.DefaultValue.NULL;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(simOperator);
    }

    public static String getCarrierName(Context context) {
        String carrierName = Constant.DefaultValue.NULL;
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
            // Known operator codes map to fixed carrier names, and any other code falls back to
            // getSimOperatorName. A null operator string throws inside the try block and ends as
            // the default.
            if (telManager.getSimOperator().equals("46000")
                || telManager.getSimOperator().equals("46002")
                || telManager.getSimOperator().equals("46007")) {
                carrierName = "中国移动";
            } else if (telManager.getSimOperator().equals("46001")) {
                carrierName = "中国联通";
            } else if (telManager.getSimOperator().equals("46003")) {
                carrierName = "中国电信";
            } else {
                carrierName = telManager.getSimOperatorName();
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(carrierName);
    }

    public static String getNetworkType(Context context) {
        // "no" is the result for no connection and for any type that is not matched below;
        // getWifiSsid relies on this value.
        String networkType = "no";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // No active network: "no" is returned directly, without going through orDefault.
            if (info == null) {
                return networkType;
            }

            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // Roaming changes the result only for LTE, EVDO_0 and CDMA. For example, LTE while
                // roaming fails all three tests and gives "no", while UMTS while roaming still
                // gives "3G". Connection types other than WIFI and MOBILE keep "no".
                int nSubType = info.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
                //2G: 1:GPRS, 2:EDGE, 4(CDMA), not in roaming
                //3G: 3:UMTS, 8:HSDPA, 5(CDMA_EVDO_0), not in roaming
                //4G: 13(LTE), not in roaming
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager
                    .isNetworkRoaming()) {
                    networkType = "4G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !telephonyManager.isNetworkRoaming())) {
                    networkType = "3G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !telephonyManager.isNetworkRoaming())) {
                    networkType = "2G";
                } else {
                    networkType = "no";
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(networkType);
    }

    /**
     * If the lookup fails, the metrics are returned unfilled rather than null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return metrics;
    }

    public static String getScreenResolution(Context context) {
        String result = Constant.DefaultValue.NULL;
        try {
            WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Width and height in pixels, e.g. "1080x2340".
            result = outMetrics.widthPixels + "x" + outMetrics.heightPixels;

        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(result);
    }

    public static String getWifiSsid(Context context) {
        String ssid = Constant.DefaultValue.NULL;

        // Skips the Wi-Fi lookup whenever getNetworkType reports "no", which includes roaming LTE
        // as well as having no connection.
        if (context == null || TextUtils.equals(getNetworkType(context), "no")) {
            return ssid;
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();

                    // Strips surrounding double quotes, so "\"HomeNet\"" becomes HomeNet. A value
                    // of two characters or fewer is left as it is.
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1)
                        == '"') {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            // Resets the value, because an exception may occur after ssid has already been
            // assigned.
            ssid = Constant.DefaultValue.NULL;
            LogUtils.logError(e.toString());
        }
        // Maps the placeholder "<unknown ssid>" to the default.
        return normalizeSsid(ssid);
    }

    public static String getRandomId(Context context) {
        String randomId = Constant.DefaultValue.NULL;
        Random r = new Random();
        try {
            // Mixes the old UUID, the current time and a random int, then hashes them, so the id
            // differs on each call.
            randomId = HashUtils.hash(getOldUuid(context) + System.currentTimeMillis() + r.nextInt());
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(randomId);
    }

    public static String getRandomTimeId(Context context) {
        String randomId = Constant.DefaultValue.NULL;
        Random r = new Random();
        try {
            // The random int is added to the millisecond time as a number, not joined as text,
            // before hashing.
            randomId = HashUtils.hash(String.valueOf((System.currentTimeMillis() + r.nextInt())));
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(randomId);
    }

    public static String getCountryCode(Context context) {
        String countryCode = Constant.DefaultValue.NULL;
        try {
            // Uses the country of the locale in the Context's resource configuration, which can
            // differ from Locale.getDefault().
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(countryCode);
    }

    public static String getSimOperatorCode(Context context) {
        String result = Constant.DefaultValue.NULL;
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
            result = tManager.getSimOperator();
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(result);
    }

    /**
     * The language comes from the default locale and the country from the Context, e.g. "en-US".
     * With no Context the result is just "en".
     */
    public static String getLocaleTag(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Locale.getDefault().getLanguage());
        if (context != null) {
            sb.append("-").append(getCountryCode(context));
        }

        return orDefault(sb.toString());
    }

    public static String getDefaultValue() {
        return Constant.DefaultValue.NULL;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so both null and "" become the default.
     */
    private static String orDefault(String str) {
        if (TextUtils.isEmpty(str)) {
            return Constant.DefaultValue.NULL;
        }

        return str;
    }

    /**
     * Empty input, or a match with any of the four INVALID_MAC constants, counts as invalid.
     */
    public static boolean isInvalidMac(String rawMac) {
        return StringUtils.isEmpty(rawMac)
            || Constant.DefaultValue.INVALID_MAC_0.equals(rawMac) || Constant.DefaultValue.INVALID_MAC_1.equals(rawMac)
            || Constant.DefaultValue.INVALID_MAC_2.equals(rawMac) || Constant.DefaultValue.INVALID_MAC_3.equals(rawMac);
    }

    public static String getManufacturer() {
        String manuFacturer = Constant.DefaultValue.NULL;
        try {
            manuFacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(manuFacturer);
    }

    public static String getOsVersion() {
        String sysOsVersion = Constant.DefaultValue.NULL;

        try {
            sysOsVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(sysOsVersion);
    }

    public static String getModel() {
        String model = Constant.DefaultValue.NULL;
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(model);
    }

    /**
     * 获取 IMEI , 不一定能拿到
     */
    public static String getPermittedImei(Context context, boolean enableImei) {
        String imei = Constant.DefaultValue.NULL;
        // When the flag is off, the stored value is not read at all.
        if (!enableImei) {
            return Constant.DefaultValue.NULL;
        }
        // Reads the IMEI stored earlier by PreferencesTools instead of asking the telephony
        // service.
        imei = PreferencesTools.getImei(context);
        return orDefault(imei);
    }

    /**
     * get IMSI
     *
     * @param context
     * @param enableImsi
     * @return
     */
    public static String getPermittedImsi(Context context, boolean enableImsi) {
        String imsi = Constant.DefaultValue.NULL;
        if (!enableImsi) {
            return Constant.DefaultValue.NULL;
        }
        // As with the IMEI, the value comes from storage and not from the telephony service.
        imsi = PreferencesTools.getImsi(context);
        return orDefault(imsi);
    }

    public static String getSdkVersionCode() {
        String ret = Constant.DefaultValue.NULL;
        try {
            // Always yields "2".
            ret = String.valueOf(2);

        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return ret;

    }

    public static String getAndroidId(Context context) {
        String androidID = Constant.DefaultValue.NULL;
        try {
            androidID = DeviceUtils.getAndroidId(context);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        // Returned without orDefault.
        return androidID;
    }

    public static String getDfgaUdid(Context context, String wifimac, String blemac) {
        String dfgaUdid = Constant.DefaultValue.NULL;

        try {
            // The default marker is turned into "" before DeviceUtils sees it, so a missing MAC is
            // passed as an empty string.
            if (Constant.DefaultValue.NULL.equals(wifimac)) {
                wifimac = "";
            }
            if (Constant.DefaultValue.NULL.equals(blemac)) {
                blemac = "";
            }
            dfgaUdid = DeviceUtils.getDfgaUdid(context, wifimac, blemac);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return dfgaUdid;

    }

    public static String getBrand() {
        String value = Constant.DefaultValue.NULL;
        try {
            value = Build.BRAND;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return value;
    }

    public static String getBluetoothName(Context context) {

        String value = Constant.DefaultValue.NULL;
        // Not wrapped in try, so an exception from the settings lookup reaches the caller.
        value = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
        if (android.text.TextUtils.isEmpty(value)) {
            value = Constant.DefaultValue.NULL;
        }

        return value;
    }

    /**
     * 当前IP
     *
     * @return
     */
    public static String getIpAddress() {
        String ip = Constant.DefaultValue.NULL;

        // Collection disabled: returns the default without listing any network interfaces.
        if (PrivacyManager.getInstance().isCollectionDisabled()) {
            return ip;
        }

        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            NetworkInterface networkInterface = null;
            InetAddress inetAddress = null;

            while (enumeration.hasMoreElements()) {
                networkInterface = enumeration.nextElement();
                // Only interfaces named "wlan0" or "eth0" are examined.
                if (networkInterface.getDisplayName().equals("wlan0") || networkInterface
                    .getDisplayName().equals("eth0")) {
                    Enumeration<InetAddress> addrs = networkInterface.getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        inetAddress = addrs.nextElement();

                        final boolean isIPv4 = inetAddress instanceof Inet4Address;
                        final boolean isIPv6 = inetAddress instanceof Inet6Address;
                        LogUtils.logDebug("isIPv4 = " + isIPv4 + ", isIPv6 = " + isIPv6);
                        LogUtils.logDebug("HostAddress = " + inetAddress.getHostAddress());

                        LogUtils.logDebug("isLinkLocalAddress = " + inetAddress.isLinkLocalAddress());
                        LogUtils.logDebug("isLoopbackAddress = " + inetAddress.isLoopbackAddress());

                        //排除回环地址,排除链路地址
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            ip = inetAddress.getHostAddress();

                            //如果是ipv4就直接return
                            if (isIPv4) {
                                return ip;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        // Logged at error level, even when an address was found.
        LogUtils.logError("ip = " + ip);

        return orDefault(ip);
    }

    public static String normalizeSsid(String ssid) {
        String result = ssid;
        // Compared in lower case, so any casing of "<unknown ssid>" becomes the default.
        if (TextUtils.equals("<unknown ssid>", result.toLowerCase())) {
            result = Constant.DefaultValue.NULL;
        }
        return result;
    }

    // sdcard
    public static String getSdcardTotalSize() {
        String result = Constant.DefaultValue.NULL;
        try {
            String sDcString = Environment.getExternalStorageState();
            // Only a mounted external storage volume is measured; otherwise the default is
            // returned.
            if (Environment.MEDIA_MOUNTED.equals(sDcString)) {
                File pathFile = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(pathFile.getPath());

                // Multiplies block count by block size and divides by 1024 twice to get MB, e.g.
                // 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes, which is 3906 MB.
                long nTotalBlocks = statFs.getBlockCount();
                // 块大小
                long nBlocSize = statFs.getBlockSize();
                // 获得SDCARD总大小
                long nSDTotalSize = nTotalBlocks * nBlocSize;
                // 转换为MB
                nSDTotalSize /= 1024;
                nSDTotalSize /= 1024;
                result = String.valueOf(nSDTotalSize);
            }

        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(result);
    }

    // app free need use storage size
    public static String getFreeAppStorage() {
        String result = Constant.DefaultValue.NULL;
        try {
            long appFreeStorage = DeviceUtils.getFreeAppDataStorage();
            // Divides the DeviceUtils value by 1024 twice, the same conversion used for the other
            // sizes here.
            appFreeStorage /= 1024;
            appFreeStorage /= 1024;

            result = String.valueOf(appFreeStorage);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(result);
    }

    // system total memory
    public static String getSystemTotalMemory(Context context) {
        String result = Constant.DefaultValue.NULL;
        try {
            long systemTotal = DeviceUtils.getSystemTotalMemory(context);
            systemTotal /= 1024;
            systemTotal /= 1024;

            result = String.valueOf(systemTotal);

        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

        return orDefault(result);
    }

    // system available memory
    public static String getSystemAvailableMemory(Context context) {
        String result = Constant.DefaultValue.NULL;
        try {
            long systemAvailable = DeviceUtils.getSystemAvailableMemory(context);
            systemAvailable /= 1024;
            systemAvailable /= 1024;
            result = String.valueOf(systemAvailable);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return orDefault(result);
    }

    // get native heap size
    public static String getNativeHeapSize() {
        String result = Constant.DefaultValue.NULL;
        try {
            // Debug reports bytes; dividing once gives KB, unlike the MB sizes above.
            long nativeheapsize = Debug.getNativeHeapSize();
            nativeheapsize /= 1024;
            result = String.valueOf(nativeheapsize);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return orDefault(result);
    }

    // get native heap free size
    public static String getNativeHeapFreeSize() {
        String result = Constant.DefaultValue.NULL;
        try {
            long heapFreeSize = Debug.getNativeHeapFreeSize();
            heapFreeSize /= 1024;
            result = String.valueOf(heapFreeSize);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return orDefault(result);
    }

    // get board
    public static String getBoard() {
        String result = Constant.DefaultValue.NULL;
        try {
            result = Build.BOARD;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return orDefault(result);
    }

    /**
     * Generates the current system time.
     */
    public static long getCurrentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Converts the current system time to string.
     *
     * @return The formatted time string.
     */
    public static String getCurrentTimeString() {
        return formatTime("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Format the time according to specified string pattern.
     *
     * @param formatString The string format, e.g. yyyy-MM-dd HH:mm:ss.SSS
     * @return the formatted time.
     */
    public static String formatTime(String formatString) {
        // A new formatter is built on each call. Locale.US keeps the digits and names of the
        // output in a fixed form.
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.US);

        return format.format(new Date());
    }

    public static String getTimeZoneOffset(final Context context) {
        if (context == null) {
            return "+8";
        }
        try {
            Calendar calendar = Calendar.getInstance(getUserLocale(context));
            if (calendar != null) {
                TimeZone timeZone = calendar.getTimeZone();

                // Uses the raw offset, which ignores daylight saving, and integer division cuts
                // off half hours. For example, 19,800,000 ms gives "+5". Zero gives "0" with no
                // sign, and -18,000,000 ms gives "-5". On a null Context or any error the result
                // is "+8".
                int offset = timeZone.getRawOffset() / 3600000;
                return (offset > 0 ? ("+" + offset) : ("" + offset));
            }
        } catch (Throwable t) {
            LogUtils.logErrorFormat("getTimeZone: error in getTimeZone", t);
        }
        return "+8";
    }

    private static Locale getUserLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }

        Locale userLocale = null;
        try {
            // 尝试用自己的方式获取用户locale->hack
            Configuration conf = new Configuration();
            conf.setToDefaults();
            Settings.System.getConfiguration(context.getContentResolver(), conf);
            if (conf != null) {
                userLocale = conf.locale;
            }
        } catch (Throwable e) {
            LogUtils.logErrorFormat("getLocale: fail to read user config locale", e);
        }
        if (userLocale == null) {
            userLocale = Locale.getDefault();
        }
        return userLocale;
    }

}
