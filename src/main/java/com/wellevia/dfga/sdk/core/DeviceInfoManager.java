/*
 * Builds one shared DeviceInfo record from DeviceInfoUtils and related lookups, stores it through
 * EventStore on a background thread, and flattens it into a short-key map for event reporting.
 * getDeviceInfo is the entry point: under its lock it generates the record on first use, then
 * refreshes identifier, hardware and network fields in place on every call and returns that same
 * instance. The access type decides whether IMEI and IMSI lookups use the abroad flag, so
 * setAccessType should be called before the first getDeviceInfo.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.net.NamedThreadFactory;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.EventPropertyKeys;
import com.wellevia.dfga.sdk.utils.AppContextHolder;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.env.EnvInfoCache;
import com.wellevia.dfga.sdk.utils.env.EnvInfoCollector;
import com.wellevia.framework.base.NetworkUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfoManager {
    /**
     * Created once by generateDeviceInfo and then mutated in place; volatile so the background
     * save and other threads see the assigned reference.
     */
    private volatile DeviceInfo deviceInfo;
    /**
     * Defaults to MAIN_LAND; any other value makes IMEI and IMSI lookups pass true for the abroad
     * flag.
     */
    private AccessType accessType = AccessType.MAIN_LAND;
    /**
     * Cached thread pool that runs storage writes off the caller's thread, with threads named
     * through NamedThreadFactory.
     */
    private ExecutorService executor;

    private DeviceInfoManager() {
        executor = Executors.newCachedThreadPool(new NamedThreadFactory("DfgaDevice-Thread"));
    }

    private static class SingletonHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    public static DeviceInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    /**
     * Called only from getDeviceInfo while its lock is held. The permitted IMEI and IMSI are read
     * once and fed both to the adId and afid fields and to getDfgaUdid, so the unique id is
     * derived from the same values stored beside it.
     */
    private void generateDeviceInfo(Context context, boolean isAbroad) {
        LogUtils.logError("generateDeviceInfoAndSave()," +
                " mDeviceInfo = " +
                (deviceInfo == null ? "device info is empty." : deviceInfo.toString()));

        String deviceId = DeviceInfoUtils.getPermittedImei(context, isAbroad);
        String imsi = DeviceInfoUtils.getPermittedImsi(context, isAbroad);

        // MAC and BSSID are fixed to the NULL default, and the SSID has each single quote doubled,
        // so a network named Bob's is stored as Bob''s.
        deviceInfo = new DeviceInfo()
                .setAdId(deviceId)
                .setAdmonitor(DeviceInfoUtils.getDeviceId(context))
                .setImei(DeviceInfoUtils.getEmptyDeviceId(context))
                .setAfid(imsi)
                .setAndroidId(DeviceInfoUtils.getAndroidId(context))
                .setBssid(Constant.DefaultValue.NULL)
                .setCountry(DeviceInfoUtils.getCountryCode(context))
                .setDeviceCarrier(DeviceInfoUtils.getCarrierName(context))
                .setDeviceId(DeviceInfoUtils.getOldUuid(context))
                .setDeviceModel(DeviceInfoUtils.getModel())
                .setDeviceName(DeviceInfoUtils.getBrand())
                .setDeviceSys(DeviceInfoUtils.getOsVersion())
                .setDeviceTime(String.valueOf(DeviceInfoUtils.getCurrentTimeMillis()))
                .setDeviceType(DeviceInfoUtils.getManufacturer())
                .setDisk(DeviceInfoUtils.getSdcardTotalSize())
                .setIdfa(DeviceInfoUtils.getOaid(context))
                .setIp(DeviceInfoUtils.getIpAddress())
                .setLanguage(DeviceInfoUtils.getLocaleTag(context))
                .setMac(Constant.DefaultValue.NULL)
                .setMainBoard(DeviceInfoUtils.getBoard())
                .setMemory(DeviceInfoUtils.getTotalMemory(context))
                .setNet(DeviceInfoUtils.getNetworkType(context))
                .setNewDeviceId(DeviceInfoUtils.getDeviceUuid(context))
                .setOsType(DeviceInfoUtils.getSdkVersionCode())
                .setPackageName(context.getPackageName())
                .setPhoneNumber(DeviceInfoUtils.getDefaultValue())
                .setResolution(DeviceInfoUtils.getScreenResolution(context))
                .setSdkVersion("2.10.0")
                .setSimOperatorCode(DeviceInfoUtils.getSimOperatorCode(context))
                .setSsid(DeviceInfoUtils.getWifiSsid(context).replace("'", "''"))
                .setUniqueDeviceId(DeviceInfoUtils.getDfgaUdid(context, deviceId, imsi))
                .setVendorId(DeviceInfoUtils.getVaid(context));
        // jb is set to "1" only on rooted devices; otherwise it keeps the value DeviceInfo starts
        // with.
        if (EnvInfoCollector.isRooted()) {
            deviceInfo.setJb("1");
        }

        LogUtils.logError("generateDeviceInfoAndSave() = ," +
                " mDeviceInfo = " +
                (deviceInfo == null ? "device info is empty." : deviceInfo));

        // The save is queued on the executor so getDeviceInfo returns without waiting for storage;
        // the runnable reads the deviceInfo field when it runs, not a copy taken here.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveDeviceInfo(context, deviceInfo);
            }
        });
    }

    /**
     * Updates the first stored record by its id when one exists, otherwise inserts, so an existing
     * record is rewritten rather than joined by another. The write result is only logged.
     */
    private void saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        boolean writeResult;
        DeviceInfo firstDevice = EventStore.getInstance().queryDeviceInfo(context);
        if (firstDevice == null) {
            writeResult = EventStore.getInstance().saveDeviceInfo(context, deviceInfo);
        } else {
            long id = firstDevice.getId();
            writeResult = EventStore.getInstance().updateDeviceInfo(context, deviceInfo, id);
        }

        LogUtils.logError("save device info, result = " + writeResult
                + ", firstDevice = " + (firstDevice == null ? "device info is empty." : firstDevice.getId()));
    }

    /**
     * synchronized so concurrent first calls generate the record only once. Every call then
     * rewrites identifier fields, CPU and GPU info, emulator index, IMEI and IP on the shared
     * instance; these refreshed values are not saved back through saveDeviceInfo.
     */
    public synchronized DeviceInfo getDeviceInfo(Context context) {
        LogUtils.logError("getDeviceInfo()2.10.0," +
                " mDeviceInfo = " +
                (deviceInfo == null ? "device info is empty." : deviceInfo.toString()));

        if (deviceInfo == null) {
            generateDeviceInfo(context, accessType != AccessType.MAIN_LAND);
        }

        // A MAC that DeviceInfoUtils reports as invalid is replaced by the NULL default.
        if (deviceInfo != null && DeviceInfoUtils.isInvalidMac(deviceInfo.getMac())) {
            deviceInfo.setMac(Constant.DefaultValue.NULL);
        }

        // Mainland access refreshes OAID and VAID on each call; other access types refresh adId
        // and afid with abroad-mode IMEI and IMSI instead.
        if (accessType == AccessType.MAIN_LAND) {
            deviceInfo.setIdfa(DeviceInfoUtils.getOaid(context));
            deviceInfo.setVendorId(DeviceInfoUtils.getVaid(context));
        } else {
            deviceInfo.setAdId(DeviceInfoUtils.getPermittedImei(context, true));
            deviceInfo.setAfid(DeviceInfoUtils.getPermittedImsi(context, true));
        }

        // Read again so the unique id below follows the current access type, even if it changed
        // after the record was generated.
        String deviceId = DeviceInfoUtils.getPermittedImei(context, accessType != AccessType.MAIN_LAND);
        String imsi = DeviceInfoUtils.getPermittedImsi(context, accessType != AccessType.MAIN_LAND);

        if ("SDK_TYPE_GAME".equals("SDK_TYPE_APP")) {
            deviceInfo.setAdId(PreferencesTools.getAdId(context));
            deviceInfo.setIdfa(DeviceInfoUtils.getOaid(context));
        }

        deviceInfo.setDeviceId(DeviceInfoUtils.getOldUuid(context));
        deviceInfo.setNewDeviceId(DeviceInfoUtils.getDeviceUuid(context));
        deviceInfo.setUniqueDeviceId(DeviceInfoUtils.getDfgaUdid(context, deviceId, imsi));
        deviceInfo.setCpuInfo(PreferencesTools.getCpuInfo(context));
        deviceInfo.setGpuInfo(PreferencesTools.getGpuInfo(context));
        deviceInfo.setEmulatorIndex(String.valueOf(EnvInfoCache.getEmulatorIndex(context)));
        deviceInfo.setImei(DeviceInfoUtils.getEmptyDeviceId(context));
        deviceInfo.setIp(DeviceInfoUtils.getIpAddress());

        return deviceInfo;
    }

    public HashMap<String, String> getDeviceInfoMap(Context context) {
        // Goes through getDeviceInfo, so each map reflects freshly refreshed fields.
        DeviceInfo deviceInfo = getDeviceInfo(context);
        // A missing record is reported as a custom event; in debug mode the call then fails with
        // an exception, otherwise it returns an empty map.
        if (null == deviceInfo) {
            EventReporter.logEvent(context, "getDevice device info must be not null");

            if (LogUtils.isDebugMode()) {
                throw new RuntimeException("get device info error!!!");
            }

            return new HashMap<>();
        }

        return buildReportParams(deviceInfo);
    }

    /**
     * Copies each DeviceInfo getter into a new map under a short key, for example "udid" for the
     * unique device id and "ndid" for the new device id; the map is new on each call, so callers
     * may change it.
     */
    private HashMap<String, String> buildReportParams(DeviceInfo deviceInfo) {
        HashMap<String, String> paramMap = new HashMap<>();
        if ("oversea".equals("app")) {
            paramMap.put("$os", UserProperties.osName);
            paramMap.put("$os_version", deviceInfo.getDeviceSys());
            paramMap.put("$device_brand", deviceInfo.getDeviceType());
            paramMap.put(EventPropertyKeys.deviceId, deviceInfo.getDeviceId());
            paramMap.put("$device_memory", DeviceInfoUtils.getSystemAvailableMemory(AppContextHolder.getContext()));
            paramMap.put("$device_model", deviceInfo.getDeviceModel());
            paramMap.put("$imei", deviceInfo.getImei());
            paramMap.put("$ad_id", deviceInfo.getAdId());
            paramMap.put("$oaid", deviceInfo.getIdfa());
            paramMap.put("$android_id", deviceInfo.getAndroidId());
            paramMap.put("$network_type", NetworkUtils.getNetType(AppContextHolder.getContext()));
            paramMap.put("$idfa", "");
            paramMap.put("$idfv", "");
        } else {
            paramMap.put("adid", deviceInfo.getAdId());
            paramMap.put("adm", deviceInfo.getAdmonitor());
            paramMap.put("afid", deviceInfo.getAfid());
            paramMap.put("anid", deviceInfo.getAndroidId());
            paramMap.put("bsid", deviceInfo.getBssid());
            paramMap.put("cty", deviceInfo.getCountry());
            paramMap.put("dc", deviceInfo.getDeviceCarrier());
            paramMap.put("did", deviceInfo.getDeviceId());
            paramMap.put("disk", deviceInfo.getDisk());
            paramMap.put("dmd", deviceInfo.getDeviceModel());
            paramMap.put("dnm", deviceInfo.getDeviceName());
            paramMap.put("dss", deviceInfo.getDeviceSys());
            paramMap.put("dt", deviceInfo.getDeviceTime());
            paramMap.put("dtp", deviceInfo.getDeviceType());
            paramMap.put("idfa", deviceInfo.getIdfa());
            paramMap.put("ip", deviceInfo.getIpAddress());
            paramMap.put("jb", deviceInfo.getJb());
            paramMap.put("lag", deviceInfo.getLanguage());
            paramMap.put("mac", deviceInfo.getMac());
            paramMap.put("mbd", deviceInfo.getMainBoard());
            paramMap.put("mmr", deviceInfo.getMemory());
            paramMap.put("ndid", deviceInfo.getNewDeviceId());
            paramMap.put("net", deviceInfo.getNetwork());
            paramMap.put("os", deviceInfo.getOsType());
            paramMap.put("phn", deviceInfo.getPhoneNumber());
            paramMap.put("pn", deviceInfo.getPackageName());
            paramMap.put("res", deviceInfo.getResolution());
            paramMap.put("sdk", deviceInfo.getSdkVersion());
            paramMap.put("soc", deviceInfo.getSimOperatorCode());
            paramMap.put("ssid", deviceInfo.getSsid());
            paramMap.put("udid", deviceInfo.getUniqueDeviceId());
            paramMap.put("vdid", deviceInfo.getVendorId());
        }

        return paramMap;
    }
}
