/*
 * Persists SDK configuration and task metadata in one private SharedPreferences file named
 * "PreferencesTools", with a static getter and setter for each key. init copies a DfgaConfig into
 * the store field by field. saveTaskInfo and loadTaskInfo write a TaskInfo to, and rebuild it
 * from, keys suffixed with its task id. Getters fall back to fixed defaults (0, -1, 3, 60, "",
 * null or Constant.DefaultValue.NULL) when a key was never written, so "unset" must be recognised
 * per key. Some accessors synchronize on the class and others do not. Setters use commit, so the
 * write is on disk before they return, except saveTaskInfo, which uses apply.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.model.TaskInfo;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.ReflectUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtils;

public class PreferencesTools {

    /**
     * Holds the last server-minus-local clock offset in milliseconds computed by setDeltaTime;
     * getDeltaTime reads the persisted copy rather than this field.
     */
    private static long deltaTime = 0L;
    private static String adStartKey = "dfga_is_record_ad_start";//是否已经记录app_ad_start

    /**
     * Returns a fresh editor on each call, so every setter must end its chain with commit or apply
     * or nothing is written.
     */
    private synchronized static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Every accessor opens the same file name, so all keys in this class share one flat namespace.
     */
    private synchronized static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("PreferencesTools", Context.MODE_PRIVATE);
    }

    /**
     * 初始化采集代码参数
     * @param dfgaConfig
     */
    public synchronized  static void init(Context context, DfgaConfig dfgaConfig) {
        // Logs the whole config at error level before anything is stored.
        LogUtils.logErrorTagged("PreferencesTools", "init() dfgaConfig: " + dfgaConfig);
        PreferencesTools.setAdId(context, dfgaConfig.adId);
        PreferencesTools.setAfId(context, dfgaConfig.afId);
        // The SDK type is stored by DeviceUtils, not in this preferences file.
        DeviceUtils.setSdkType(context, "SDK_TYPE_GAME");
        // setOneAppId and setOneMediaId skip 0 and setOnePlatform skips null, so a config without
        // those values keeps whatever was stored before.
        PreferencesTools.setOneAppId(context, dfgaConfig.oneAppId);
        PreferencesTools.setOnePlatform(context, dfgaConfig.platform);
        PreferencesTools.setOneMediaId(context, dfgaConfig.mediaId);
        PreferencesTools.setDfgaProjectName(context, dfgaConfig.projectName);
        PreferencesTools.setAppDownloadChannel(context, dfgaConfig.appDownloadChannel);
        PreferencesTools.setOneCid(context, dfgaConfig.cid);
        PreferencesTools.setOneEid(context, dfgaConfig.eid);
    }

    // 按taskId保存taskInfo
    public synchronized static void saveTaskInfo(Context context, TaskInfo taskInfo) {
        // The task id is used to build the three per-task key names, and "preference_task_id" is
        // overwritten, so it always holds the id of the most recently saved task.
        int taskId = taskInfo.getTaskId();
        // apply writes to disk asynchronously, but the in-memory map updates at once, so a
        // loadTaskInfo straight afterwards already sees the new values.
        getEditor(context)
                .putInt("preference_task_id", taskId)
                .putInt(getAppIdKey(taskId), taskInfo.getAppId())
                .putInt(getChannelIdKey(taskId), taskInfo.getChannelId())
                .putString(getTaskVersionKey(taskId), taskInfo.getTaskVersion())
                .apply();
    }

    public synchronized static TaskInfo loadTaskInfo(Context context, int taskId) {
        // For a task id that was never saved this yields appId 0, channelId 0 and version "",
        // which TaskInfoCache.isValidTask rejects because appId is not positive.
        return new TaskInfo().setAppId(getTaskAppId(context, taskId))
                .setChannelId(getTaskChannelId(context, taskId))
                .setTaskVersion(getTaskVersion(context, taskId))
                .setTaskId(taskId);
    }

    public synchronized static int getTaskId(Context context) {
        return getPrefs(context).getInt("preference_task_id", 0);
    }

    public synchronized static int getTaskAppId(Context context, int taskId) {
        return getPrefs(context).getInt(getAppIdKey(taskId), 0);
    }

    public synchronized static String getTaskVersion(Context context, int taskId) {
        return getPrefs(context).getString(getTaskVersionKey(taskId), "");
    }

    public synchronized static int getTaskChannelId(Context context, int taskId) {
        return getPrefs(context).getInt(getChannelIdKey(taskId), 0);
    }

    /**
     * 获取上传数据时间间隔
     *
     * @param context
     * @return
     */
    public synchronized static int getIntervalTime(Context context) {
        return getPrefs(context).getInt("preference_interval_time", 3);
    }

    public synchronized static void setIntervalTime(Context context, int intervalTime) {
        getEditor(context).putInt("preference_interval_time", intervalTime).commit();
    }

    /**
     * 获取每批次上传数据条数
     *
     * @param context
     * @return
     */
    public synchronized static int getPiece(Context context) {
        return getPrefs(context).getInt("preference_piece", 0);
    }

    public synchronized static void setPiece(Context context, int pieceNum) {
        getEditor(context).putInt("preference_piece", pieceNum).commit();
    }

    /**
     * 获取检测数据上传时间间隔
     *
     * @param context
     * @return
     */
    public synchronized static int getMonitorIntervalTime(Context context) {
        return getPrefs(context).getInt("preference_monitor_interval_time", 60);
    }

    public synchronized static void setMonitorIntervalTime(Context context, int intervalTime) {
        getEditor(context).putInt("preference_monitor_interval_time", intervalTime).commit();
    }


    /**
     * 获取检测数据每批次上传数据条数
     *
     * @param context
     * @return
     */
    public synchronized static int getMonitorPiece(Context context) {
        return getPrefs(context).getInt("preference_monitor_piece", 0);
    }

    public synchronized static void setMonitorPiece(Context context, int pieceNum) {
        getEditor(context).putInt("preference_monitor_piece", pieceNum).commit();
    }

    /**
     * Example: task id 4 gives "task_app_id_4"; each id gets its own keys, so tasks do not
     * overwrite each other.
     */
    private static String getAppIdKey(int taskId) {
        return "task_app_id_" + taskId;
    }

    private static String getTaskVersionKey(int taskId) {
        return "task_task_version_" + taskId;
    }

    private static String getChannelIdKey(int taskId) {
        return "task_channel_id_" + taskId;
    }

    public static void setAdId(Context context, String adId) {
        // A null or empty adId is stored as "" and the same value is passed to DeviceUtils, so
        // both stores hold the same value.
        getEditor(context).putString("preference_ad_id", !TextUtils.isEmpty(adId) ? adId : "").commit();
        DeviceUtils.setAdid(context, !TextUtils.isEmpty(adId) ? adId : "");
    }

    public static String getAdId(Context context) {
        // adId为空时通过反射调用DeviceUtils的getAdid方法获取
        String adId = getPrefs(context).getString("preference_ad_id", Constant.DefaultValue.NULL);
        // When the stored value is empty, the id is fetched reflectively from DeviceUtils.getAdid.
        // The cast assumes that method returns a String, and its result is returned as is.
        if (StringUtils.isEmpty(adId)) {
            adId = (String) ReflectUtils.invokeStaticMethod("com.wellevia.framework.base.device.DeviceUtils", "getAdid", new Class<?>[]{Context.class}, new Object[]{context});
        }
        return adId;
    }

    public static void setAfId(Context context, String afId) {
        // A null or empty afId is stored as "", which getAfId then returns instead of its NULL
        // default.
        getEditor(context).putString("preference_af_id", !TextUtils.isEmpty(afId) ? afId : "").commit();
    }

    public static String getAfId(Context context) {
        return getPrefs(context).getString("preference_af_id", Constant.DefaultValue.NULL);
    }

    /**
     * The cached IMEI, or Constant.DefaultValue.NULL when none is stored.
     */
    public static String getImei(Context context) {
        return getPrefs(context).getString("preference_imei", Constant.DefaultValue.NULL);
    }

    public static String getImsi(Context context) {
        return getPrefs(context).getString("preference_imsi", Constant.DefaultValue.NULL);
    }

    /**
     * 设置Cpu信息
     *
     * @param s
     */
    public static void setCpuInfo(Context context, String s) {
        // Same rule as the ID setters: null or empty input is stored as "".
        getEditor(context).putString("preference_cpu_info", !TextUtils.isEmpty(s) ? s : "").commit();
    }

    public static String getCpuInfo(Context context) {
        return getPrefs(context).getString("preference_cpu_info", Constant.DefaultValue.NULL);
    }

    /**
     * 设置Gpu信息
     *
     * @param s
     */
    public static void setGpuInfo(Context context, String s) {
        getEditor(context).putString("preference_gpu_info", !TextUtils.isEmpty(s) ? s : "").commit();
    }

    public static String getGpuInfo(Context context) {
        return getPrefs(context).getString("preference_gpu_info", Constant.DefaultValue.NULL);
    }

    /**
     * 获取cid值
     *
     * @param context
     * @return
     */
    public static String getOneCid(Context context) {
        return getPrefs(context).getString("dfga_one_cid", Constant.DefaultValue.NULL);
    }

    /**
     * 设置cid值
     *
     * @param context
     */
    public static void setOneCid(Context context, String cid) {
        // Unlike the ID setters above, an empty cid is stored as Constant.DefaultValue.NULL, which
        // matches the getter's default.
        getEditor(context).putString("dfga_one_cid", !TextUtils.isEmpty(cid) ? cid : Constant.DefaultValue.NULL).commit();
    }

    /**
     * 获取eid值
     *
     * @param context
     * @return
     */
    public static String getOneEid(Context context) {
        return getPrefs(context).getString("dfga_one_eid", Constant.DefaultValue.NULL);
    }

    /**
     * 设置eid值
     *
     * @param context
     */
    public static void setOneEid(Context context, String eid) {
        getEditor(context).putString("dfga_one_eid", !TextUtils.isEmpty(eid) ? eid : Constant.DefaultValue.NULL).commit();
    }

    /**
     * 获取是否需要停止采集
     *
     * @param context
     */
    public static boolean getOneStopReporting(Context context) {
        // Defaults to false, so reporting continues until this flag is explicitly set.
        return getPrefs(context).getBoolean("dfga_one_stop_reporting", false);
    }

    /**
     * 设置是否需要停止采集
     *
     * @param context
     * @param stopReporting
     */
    public static void setOneStopReporting(Context context, boolean stopReporting) {
        getEditor(context).putBoolean("dfga_one_stop_reporting", stopReporting).commit();
    }

    /**
     * 设置appId
     * @param context
     * @param oneAppId
     */
    public synchronized static void setOneAppId(Context context, int oneAppId){
        // Zero counts as "not configured" and is skipped, so getOneAppId keeps returning -1 until
        // a non-zero id is stored.
        if (oneAppId == 0) {
            return;
        }

        getEditor(context).putInt("dfga_one_app_id", oneAppId).commit();
    }

    /**
     * 获取appId
     * @param context
     * @return
     */
    public synchronized static int getOneAppId(Context context){
        return getPrefs(context).getInt("dfga_one_app_id", -1);
    }

    /**
     * 设置platform
     * @param context
     * @param platform
     */
    public synchronized static void setOnePlatform(Context context, String platform){
        // Only null is skipped; an empty string is stored.
        if (platform == null) {
            return;
        }

        getEditor(context).putString("dfga_one_platform", platform).commit();
    }

    /**
     * 获取platform
     * @param context
     * @return
     */
    public synchronized static String getOnePlatform(Context context){
        // Unlike most string getters here, this one defaults to null, so callers must handle null.
        return getPrefs(context).getString("dfga_one_platform", null);
    }

    /**
     * 设置渠道
     * @param context
     * @param mediaId
     */
    public synchronized static void setOneMediaId(Context context, int mediaId){
        // Same zero-skip rule as setOneAppId; the getter returns -1 until a non-zero id is stored.
        if (mediaId == 0) {
            return;
        }

        getEditor(context).putInt("dfga_one_media_id", mediaId).commit();
    }

    /**
     * 获取渠道
     * @param context
     * @return
     */
    public synchronized static int getOneMediaId(Context context){
        return getPrefs(context).getInt("dfga_one_media_id", -1);
    }

    /**
     * 设置服务器时间差值
     * @param context
     * @param serverTime
     */
    public synchronized static void setDeltaTime(Context context, long serverTime){
        // Zero or negative server times are ignored, so the previous offset is kept.
        if (serverTime <= 0){
            return;
        }

        // Example: server time 1,000,500 and local time 1,000,000 give +500 ms, so local time plus
        // the offset equals server time at the moment of the call.
        deltaTime = serverTime - System.currentTimeMillis();
        getEditor(context).putLong("dfga_one_delta_time", deltaTime).commit();
    }

    /**
     * 获取时间差值
     * @param context
     * @return
     */
    public synchronized static long getDeltaTime(Context context){
        // Reads the persisted offset, so the value survives restarts; it returns 0 when none has
        // been stored.
        return getPrefs(context).getLong("dfga_one_delta_time", 0);
    }

    public synchronized static String getDfgaProjectName(Context context){
        String projectName = getPrefs(context).getString("dfga_one_app_project", "");
        Log.e("PreferencesTools", "getDfgaProjectName() projectName:" + projectName);
        return projectName;
    }

    public synchronized static void setDfgaProjectName(Context context, String projectName){
        Log.e("PreferencesTools", "setDfgaProjectName() projectName:" + projectName);
        // Passing null to putString removes the key, so getDfgaProjectName then returns "".
        getEditor(context).putString("dfga_one_app_project", projectName).commit();
    }

    public synchronized static String getAppDownloadChannel(Context context){
        return getPrefs(context).getString("dfga_one_app_download_channel", "");
    }

    public synchronized static void setAppDownloadChannel(Context context, String channel){
        // As with the project name, a null channel removes the key, and the getter then returns
        // "".
        getEditor(context).putString("dfga_one_app_download_channel", channel).commit();
    }

    public synchronized static boolean getRecordAdStart(Context context){
        return getPrefs(context).getBoolean(adStartKey, false);
    }

    public synchronized static void setRecordAdStart(Context context, boolean isRecordAdStart){
        getEditor(context).putBoolean(adStartKey, isRecordAdStart).commit();
    }

    // 获取已配置的任务id（优先4，其次2）
    public static int getAvailableTaskId(Context context) {
        // A task counts as configured when its stored app id is non-zero; with only task 2 saved
        // this returns 2, and with neither saved it returns 0.
        if (0 != getTaskAppId(context, 4)) {
            return 4;
        }
        if (0 != getTaskAppId(context, 2)) {
            return 2;
        }
        return 0;
    }
}
