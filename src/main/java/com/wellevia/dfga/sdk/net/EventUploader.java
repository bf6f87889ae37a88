/*
 * Builds and sends the SDK's HTTP requests: event batches, raw app events and config fetches.
 * Event uploads pass through prepareEventRequest, which wraps device info and events in an
 * UploadInfo body and adds aid and tid query parameters from PreferencesTools. sendRequest then
 * builds a POST and addSignature attaches the ts and key headers, after which callers execute it
 * synchronously and parse a BaseResult. Config fetches run asynchronously and hand the raw string
 * to a ConfigCallback. The static successCount is shared state: uploadEventsToUrl raises it on
 * each successful upload and buildUploadParams reports it as seq.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.model.AppEvent;
import com.wellevia.dfga.sdk.model.DeviceInfo;
import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.model.BaseResult;
import com.wellevia.dfga.sdk.model.UploadInfo;
import com.wellevia.dfga.sdk.config.ConfigCallback;
import com.wellevia.dfga.sdk.core.DeviceInfoManager;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.storage.GeneratedKeyStore;
import com.wellevia.dfga.sdk.upload.request.RequestType;
import com.wellevia.dfga.sdk.storage.EventStore;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.GzipUtils;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventUploader {

    /**
     * Number of successful uploadEventsToUrl calls in this process, sent as "seq" by
     * buildUploadParams; it is not persisted, so it starts at zero in each new process.
     */
    private static int successCount = 0;

    public static BaseResult uploadEvents(Context context, List<Event> events) {
        // Picks a log host through DomainConfig.randomLogHost and targets its rcWarn endpoint;
        // gzip is true, so the signature uses the compressed body length.
        String rcWarnUrl = DomainConfig.rcWarnUrl(DomainConfig.randomLogHost());
        return uploadEventsToUrl(context, rcWarnUrl, events, true);
    }

    public static BaseResult uploadEventsWithInfo(Context context, List<Event> events) {
        // The JSON summary from buildUploadParams travels as the CL-Eve header; events must be
        // non-null here because buildUploadParams reads its size, even though the body step would
        // accept null.
        String subString = buildUploadParams(context, events);
        final String rcUrl = DomainConfig.rcUrl();
        // Unlike uploadEventsToUrl, this path does not raise successCount.
        return uploadEventsWithTag(context, rcUrl, events, true, subString);
    }

    public static BaseResult uploadEventsSync(Context context, List<AppEvent> events) {
        // One timestamp feeds both the ts header and the hash inside addSignature.
        final long currentTime = System.currentTimeMillis();
        final UrlBuilder builder = new UrlBuilder(DomainConfig.uploadUrl(RequestType.UPLOAD));
        LogUtils.logError("uploadAppEventsSync() urlBuilder:" + builder.build() + ", project:" + PreferencesTools.getDfgaProjectName(context));
        // The body is a JSON array of each event's stored JSON, parsed and reserialized; no device
        // info or aid/tid parameters are added, unlike the Event paths.
        List<Map<String, Object>> map = serializeEvents(events);
        String body = JsonUtils.toJson(map);
        HttpRequest request = new HttpRequest(builder.build(), HttpRequest.HttpMethod.POST, true).setBody(body).setContext(context);
        addSignature(request, currentTime,body,true);
        String resultStr = request.execute();
        return JsonUtils.fromJson(resultStr,BaseResult.class);
    }

    private static List<Map<String,  Object>> serializeEvents (List<AppEvent> events){
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (AppEvent appEvent : events) {
            // The anonymous TypeToken subclass keeps the generic Map type through erasure, so Gson
            // builds a Map rather than a raw object.
            Map<String, Object> map = JsonUtils.fromJsonWithType(appEvent.getEventData(), new TypeToken<Map<String, Object>>() {
            });
            mapList.add(map);
        }
        return mapList;
    }

    public static BaseResult uploadEventsToUrl(Context context, String url, List<Event> events, boolean gzip) {
        HttpRequest request = prepareUpload(context, url, events, gzip);
        String resultStr = request.execute();
        BaseResult opsResult = JsonUtils.fromJson(resultStr, BaseResult.class);
        // Only a result code of 0 counts, and the counter feeds the seq field of later
        // buildUploadParams calls.
        if (isSuccess(opsResult)) {
            successCount++;
        }
        return opsResult;
    }

    public static BaseResult postRequest(final Context context, String url, String content) {
        // Sends content uncompressed (gzip false) with no CL-Eve header, so the signed length is
        // the plain byte count of content.
        final HttpRequest request = sendRequest(context, url, content, false, "");
        String resultStr = request.execute();
        return JsonUtils.fromJson(resultStr, BaseResult.class);
    }

    /**
     * Uploads the events to the given url; a non-empty clEveTag is sent as the CL-Eve header.
     */
    public static BaseResult uploadEventsWithTag(Context context, String url,
                                                 List<Event> events, boolean gzip, String clEveTag) {
        HttpRequest request = prepareEventRequest(context, url, events, gzip, clEveTag);
        String resultStr = request.execute();
        return JsonUtils.fromJson(resultStr, BaseResult.class);
    }


    /**
     * A null result counts as failure, and so does any code other than 0.
     */
    public static boolean isSuccess(BaseResult result) {
        return result != null && result.getResult() == 0;
    }

    /**
     * Same as prepareEventRequest with an empty tag, so no CL-Eve header is set.
     */
    private static HttpRequest prepareUpload(Context context, String url, List<Event> events, boolean gzip) {
        return prepareEventRequest(context, url, events, gzip, "");
    }

    private static HttpRequest prepareEventRequest(Context context, String url,
                                                   List<Event> events, boolean gzip, String clEveTag) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        LogUtils.logDebug("uploadEventNormal deviceInfo: " + deviceInfo);
        // A null list becomes empty, so UploadInfo still serializes with device info and the
        // request is still sent.
        if (events == null) {
            LogUtils.logDebug("uploadEventNormal event: " + "null");
            events = new ArrayList<>();
        } else {
            LogUtils.logDebug("uploadEventNormal event: " + JsonUtils.toJson(events));
        }

        int taskId = PreferencesTools.getTaskId(context);
        // The app id is looked up for the stored task id, so taskId must be read first.
        int appId = PreferencesTools.getTaskAppId(context, taskId);
        UploadInfo info = new UploadInfo(deviceInfo, events);
        final String body = JsonUtils.toJson(info);
        LogUtils.logDebug("upload event param: " + body);

        final UrlBuilder builder = new UrlBuilder(url);
        // For example, appId 5 and taskId 3 turn url into url?aid=5&tid=3, with the pairs in
        // HashMap order.
        builder.addParam("aid", String.valueOf(appId)).addParam("tid", String.valueOf(taskId));
        return sendRequest(context, builder.build(), body, gzip,
                clEveTag);
    }

    /**
     * Only builds and signs the POST; nothing is sent until the caller runs execute. The signed
     * length comes from content: its byte count, or GzipUtils.gzipLength of it when gzip is true.
     */
    private static HttpRequest sendRequest(final Context context, String url,
                                           String content, boolean gzip, String clEveTag) {
        HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.POST, gzip).setContext(context);
        request.setBody(content);
        // An empty or null tag skips the header, which keeps plain uploads free of CL-Eve.
        if (!TextUtils.isEmpty(clEveTag)) {
            request.setHeader("CL-Eve", clEveTag);
        }
        addSignature(request, System.currentTimeMillis(), content, gzip);
        return request;
    }

    /**
     * Fetches the config for the given app and task ids.
     */
    public static void fetchConfig(Context context, String configUrl, int appId, int taskId, final ConfigCallback configCallback) {
        // Checked up front so a missing callback fails on the calling thread rather than inside
        // the async result.
        if (configCallback == null) {
            throw new NullPointerException("configCallback can't be null!!!");
        }
        UrlBuilder builder = new UrlBuilder(configUrl).addParam("aid", String.valueOf(appId)).addParam("tid",
                String.valueOf(taskId));
        // Unlike the upload requests, this GET carries no ts/key signature headers, and the
        // response string is passed to the callback unparsed.
        new HttpRequest(builder.build(), HttpRequest.HttpMethod.GET).setContext(context)
                .executeAsync(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        configCallback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        configCallback.onError(error);
                    }
                });
    }

    /**
     * Fetches the app config with a signed POST request.
     */
    public static void fetchAppConfig(Context context, String configUrl, final ConfigCallback configCallback) {
        if (configCallback == null) {
            throw new NullPointerException("configCallback can't be null!!!");
        }
        final long currentTime = System.currentTimeMillis();
        final UrlBuilder builder = new UrlBuilder(configUrl);
        LogUtils.logVerboseTagged("NetService", "getAppConfig() urlBuilder:" + builder.build() + ", project:" + PreferencesTools.getDfgaProjectName(context));
        // This POST has an empty body, but addSignature is still called, with the gzip length of
        // the empty string as the signed length.
        HttpRequest request = new HttpRequest(builder.build(), HttpRequest.HttpMethod.POST, true).setContext(context);
        addSignature(request, currentTime,"",true);
        request.executeAsync(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                configCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable error) {
                configCallback.onError(error);
            }
        });
    }

    // Adds the "ts" and "key" signature headers to the request.
    private static void addSignature(HttpRequest request, long currentTime,String body,boolean isGzip) {
        // Stays 0 when body is null, so a null body signs as length 0.
        int postLength = 0;
        if(body != null) {
            if(!isGzip) {
                // getBytes uses the platform default charset, so non-ASCII text counts as several
                // bytes; for example, "abc" gives 3.
                postLength = body.getBytes().length;
            } else {
                postLength = GzipUtils.gzipLength(body);
            }
        }
        LogUtils.logDebugFormat("currentTime: %s, length: %s",String.valueOf(currentTime), String.valueOf(postLength));

        String signature;
        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            signature = HashUtils.hash(currentTime + "YOUR_SIGN_SALT").toUpperCase();
        } else {
            // The key header is the hash of the timestamp, the salt constant and the body length
            // joined as one string; for example, ts 1000 with length 3 hashes the string of 1000,
            // the salt and 3.
            signature = HashUtils.hash(currentTime + "YOUR_SIGN_SALT" + postLength);
        }
        request.addHeader("ts", String.valueOf(currentTime))
                .addHeader("key", signature);
    }

    public static String buildUploadParams(Context context, List<Event> events) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        Map<String, String> map = new HashMap<>();
        int appId = PreferencesTools.getTaskAppId(context, PreferencesTools.getTaskId(context));
        map.put("aid", String.valueOf(appId));

        String devStr = buildDeviceParams(context);
        map.put("dss", devStr);

        String dtp = buildRecordParam(context, events);
        map.put("dtp", dtp);

        long savedCount = EventStore.getInstance().countEvents(context, "1");
        int uploadCount = events.size();
        // Counts the events still stored after this batch: 10 saved and 4 uploading gives recount
        // 6, and when fewer are saved than uploaded, such as 3 and 5, it clamps to 0 instead of
        // going negative.
        long retainCount = savedCount > uploadCount ? savedCount - uploadCount : 0;
        map.put("ecount", String.valueOf(uploadCount));
        map.put("recount", String.valueOf(retainCount));
        map.put("sdk", "2.10.0");
        // Reports how many uploadEventsToUrl calls have succeeded so far in this process.
        map.put("seq", String.valueOf(successCount));
        map.put("os", String.valueOf(2));
        map.put("udid", deviceInfo.getUniqueDeviceId());

        return JsonUtils.mapToJson(map);
    }

    private static String buildRecordParam(Context context, List<Event> events) {
        long needSyncCount = 0;
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getSourceType().equals(String.valueOf(0))) {
                needSyncCount++;
            }
        }

        Map<String, Object> recordMap = new HashMap<>(4);
        // The rec field holds the string EventStore returns for record info, nested as a string
        // value inside the dtp JSON.
        String recordStr = EventStore.getInstance().getRecordInfo(context, 0);
        recordMap.put("rec", recordStr);

        JSONObject jsonObject = new JSONObject(recordMap);
        return jsonObject.toString();
    }

    /**
     * Packs four GeneratedKeyStore counters (api calls, generated events, events saved to the db
     * and uploaded events) as p1 to p4 in the JSON string stored under dss.
     */
    private static String buildDeviceParams(Context context) {
        Map<String, String> devMap = new HashMap<>(4);
        devMap.put("p1", String.valueOf(GeneratedKeyStore.getApiCalls(context)));
        devMap.put("p2", String.valueOf(GeneratedKeyStore.getGeneratedEvents(context)));
        devMap.put("p3", String.valueOf(GeneratedKeyStore.getSavedToDb(context)));
        devMap.put("p4", String.valueOf(GeneratedKeyStore.getUploadedEvents(context)));

        JSONObject devObject = new JSONObject(devMap);
        return devObject.toString();
    }
}
