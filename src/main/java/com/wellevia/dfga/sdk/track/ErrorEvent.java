/*
 * Builds an SDK error report from an error code, a message and a hints map that gets a miit error
 * code and a dump of the task cache added to it. Instead of storing the event, send wraps it as
 * JSON with a "device" object and an "event" object and passes the string straight to
 * EventDispatcher. None of the three type hooks supplies data: each returns null.
 */
package com.wellevia.dfga.sdk.track;

import android.content.Context;

import com.wellevia.dfga.sdk.model.Event;
import com.wellevia.dfga.sdk.model.EventData;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.TaskInfoCache;
import com.wellevia.dfga.sdk.dispatch.EventDispatcher;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.SystemInfo;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ErrorEvent extends BaseEvent {

    private String errorMessage;
    private Map<String, String> hints;

    public ErrorEvent(Context context, int taskId, String code, String errorMessage, Map<String, String> hints) {
        super(context, taskId, code);
        this.errorMessage = errorMessage;
        // A non-null hints map belongs to the caller and gets the two extra entries written into
        // it.
        this.hints = hints == null ? new HashMap<String, String>() : hints;

        // add miit error code
        this.hints.put("miitErrorCode", DeviceUtils.getCoreMiitErrorCode(context));

        // add taskInfo
        this.hints.put("taskInfo", TaskInfoCache.getInstance().dumpTasks());
    }

    @Override
    protected String getNetworkType() {
        return null;
    }

    @Override
    protected String getEventType() {
        return null;
    }

    @Override
    protected String getExtraData(int appId) {
        return null;
    }

    @Override
    protected void send(EventData event) {
        Map<String, Object> data = new HashMap<>();
        data.put("device", buildDeviceInfo());
        data.put("event", buildEventFields(event));

        // The event is serialized and dispatched at once. It never goes through EventKeyCache or
        // EventStore.
        EventDispatcher.getInstance().dispatch(context, JsonUtils.toJson(data));
    }

    private Map<String, Object> buildEventFields(EventData e) {
        Map<String, Object> map = new HashMap<>();

        // If the data is not an Event instance, the "event" object is sent empty.
        if (e instanceof Event) {
            Event event = (Event) e;
            map.put("aid", event.getAppId());
            map.put("chn", event.getChannel());
            map.put("code", event.getEventKey());
            map.put("hint", hints);
            map.put("msg", errorMessage);
            map.put("snid", event.getSessionId());
            map.put("tid", event.getTaskId());
            map.put("ts", event.getTimestamp());
            map.put("tvn", event.getTaskVersion());
            map.put("vc", SystemInfo.getVersionNameAndCode(context));
            String oneAppId = event.getOneAppId();
            // "oaid" is left out entirely when the id is empty, rather than sent as an empty
            // string.
            if (!StringUtils.isEmpty(oneAppId)) {
                map.put("oaid", oneAppId);
            }
        }

        return map;
    }

    private Map<String, String> buildDeviceInfo() {
        Map<String, String> device = new HashMap<>();
        device.put("dmd", DeviceInfoUtils.getModel());
        device.put("dss", DeviceInfoUtils.getOsVersion());
        device.put("dtp", DeviceInfoUtils.getManufacturer());
        device.put("jb", Constant.DefaultValue.NULL);
        device.put("os", DeviceInfoUtils.getSdkVersionCode());
        device.put("pn", context.getPackageName());
        device.put("sdk", "2.10.0");
        device.put("udid", DeviceInfoUtils.getDfgaUdid(context, PreferencesTools.getAdId(context), PreferencesTools.getAfId(context)));
        device.put("lag", Locale.getDefault().toString());

        return device;
    }
}
