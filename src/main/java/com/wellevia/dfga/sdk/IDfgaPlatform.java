package com.wellevia.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Public SDK contract. initAppInfo must come first: it creates the monitor the other calls record
 * to, and it supplies the taskId that the WithoutTaskId variants reuse. In DfgaImpl, calls with a
 * null context or a taskId below 1 are recorded and then dropped without error.
 */
public interface IDfgaPlatform {
    /**
     * 初始化Dfga SDK（必须调用）
     *
     * @param context Application or Activity
     * @param dfgaConfig   Dfga SDK配置，不能为null
     */
    void initAppInfo(Context context, DfgaConfig dfgaConfig);

    /**
     * DfgaImpl resets the write-event id through WriteEventCache and does not use the context.
     */
    void onRestart(Context context);

    /**
     * 自定义事件统计
     *
     * @param context
     * @param taskId
     * @param eventId
     * @param eventValue
     */
    void uploadEvent(Context context, int taskId, String eventId, Map<String, String> eventValue);

    /**
     * @param source 事件来源，客户端调用时为 2
     */
    void uploadEvent(Context context, int taskId, String eventId, Map<String, String> eventValue, int source);

    /**
     * taskId 通过上次初始化的值获得
     *
     * @param context
     * @param eventId
     * @param eventValue
     */
    void uploadEventWithoutTaskId(Context context, String eventId, Map<String, String> eventValue);

    /**
     * @param source 事件来源，客户端调用时为 2
     */
    void uploadEventWithoutTaskId(Context context, String eventId, Map<String, String> eventValue, int source);

    /**
     * 网络请求成功
     *
     * @param url              请求的地址
     * @param netStatusCode    网络请求返回码
     * @param deltaTimeStamp   网络请求耗时
     * @param eventValue
     */
    void uploadNetCorrect(Context context, int taskId, String url, String netStatusCode, int deltaTimeStamp, Map<String, String> eventValue);

    /**
     * taskId 通过上次初始化的值获得
     *
     * @param context
     * @param url
     * @param netStatusCode
     * @param deltaTimeStamp
     * @param eventValue
     */
    void uploadNetCorrectWithoutTaskId(Context context, String url, String netStatusCode, int deltaTimeStamp, Map<String, String> eventValue);

    /**
     * 网络请求失败
     *
     * @param netStatusCode    请求返回码
     * @param errorCode        请求返回的错误码
     * @param errorDomain      网络库
     * @param errorDescription 网络库版本
     */
    void uploadNetError(Context context, int taskId, String url, String netStatusCode, String errorCode, String errorDomain, String errorDescription,
            Map<String, String> eventValue);

    /**
     * taskId 通过上次初始化的值获得
     *
     * @param context
     * @param url
     * @param netStatusCode
     * @param errorCode
     * @param errorDomain
     * @param errorDescription
     * @param eventValue
     */
    void uploadNetErrorWithoutTaskId(Context context, String url, String netStatusCode, String errorCode, String errorDomain, String errorDescription,
            Map<String, String> eventValue);

    /**
     * 上报游戏登录失败事件
     *
     * @param domain       域名
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void gameLoginError(Context context, int taskId, String domain, String errorCode, String errorMessage);

    /**
     * 上报资源更新失败事件
     *
     * @param domain       域名
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void gameUpdateError(Context context, int taskId, String domain, String errorCode, String errorMessage);

    /**
     * 上报游戏登录结果
     *
     * @param gameServerName   服务器名字
     * @param userId           用户id
     * @param loginResultFlag  登录结果
     */
    @Deprecated
    void checkLogin(Context context, int taskId, String gameServerName, String userId, int loginResultFlag);

    /**
     * 上报资源更新结果
     *
     * @param userId 用户id
     */
    @Deprecated
    void checkUpdate(Context context, int taskId, String userId, int updateResultFlag);


    /**
     * 获取当前设备信息 该方法为同步方法
     *
     * @param context
     */
    HashMap<String, String> getDeviceInfo(Context context);

    /**
     * 通过回调获取当前设备信息
     *
     * @param dfgaGameDeviceInfoListener
     */
    @Deprecated
    void getDeviceInfo(Context context, final DeviceInfoListener dfgaGameDeviceInfoListener);

    /**
     * 应用结束时调用，做清理工作
     */
    void dispose(Context context);

    /**
     * The ID is stored in preferences. A null context is ignored.
     */
    @Deprecated
    void setGooglePlayAdId(Context context, String googlePlayAdId);

    /**
     * The ID is stored in preferences. A null context is ignored.
     */
    @Deprecated
    void setAfId(Context context, String afId);

    /**
     * 是否完成SDK所需的初始化
     *
     * @return
     */
    boolean isInit();

    /**
     * 是否完成所有初始化 包括获取设备标示符
     *
     * @return
     */
    boolean hasFinishedInit();

    /**
     * 单独提供设置CPU信息
     *
     * @param cpuinfo
     */
    void setCpuInfo(Context context, String cpuinfo);

    /**
     * 单独提供设置GPU信息
     *
     * @param gpuinfo
     */
    void setGpuInfo(Context context, String gpuinfo);

    /**
     * 停止所有上报功能
     *
     * @param stopped true 停止所有事件的上报
     */
    void stopReporting(Context context, boolean stopped);

    /**
     * 关闭数据采集
     */
    void disableDataCollect(Context context);

    /**
     * 开启数据采集
     */
    void enableDataCollect(Context context);

    /**
     * 开启隐私模式
     */
    void openPrivacyModel(Context context);
}
