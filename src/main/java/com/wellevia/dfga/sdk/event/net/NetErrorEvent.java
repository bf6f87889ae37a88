/*
 * Reports a failed request as an upload event under the key "NetError", with no extra params. Its
 * hint comes from the URL through UrlUtil. Its extra data JSON combines the error message, a fixed
 * nec of -1, default NULL markers under rcd, nlb and nlv, a rebuilt request URL, and host and DNS
 * details.
 */
package com.wellevia.dfga.sdk.event.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.track.UploadEvent;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.UrlUtil;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorEvent extends UploadEvent {

    private String url;
    private String path;
    private String errorCode;
    private String errorMessage;

    /**
     * Passes null params, unlike the other net events; unset builder fields stay null or 0,
     * including priority.
     */
    public NetErrorEvent(NetErrorBuilder builder) {
        super(builder.context, builder.taskId, "NetError", null, builder.priority);
        this.path = builder.path;
        this.url = builder.url;
        this.errorCode = builder.errorCode;
        this.errorMessage = builder.errorMessage;
    }

    @Override
    protected String getEventType() {
        return UrlUtil.getEventHint(url);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected String getExtraData(int appId) {
        JsonObject json = new JsonObject();

        json.addProperty("nem", errorMessage);

        // nec is the fixed string "-1".
        json.addProperty("nec", String.valueOf(-1));

        json.addProperty("rcd", Constant.DefaultValue.NULL);
        json.addProperty("nlb", Constant.DefaultValue.NULL);
        json.addProperty("nlv", Constant.DefaultValue.NULL);

        // only the first of several comma-separated urls is reported
        if (!TextUtils.isEmpty(url) && url.contains(",")) {
            // This overwrites the field, and buildEvent calls getExtraData before getUrl, so the
            // event URL is also the first entry: "A,B" becomes "A".
            url = url.split(",")[0];
        }
        // Rebuilds the request URL from the base of url, the appId and path: base B, appId 12 and
        // path "x" give "B/12/x"; a null path becomes the text "null".
        String uStr = UrlUtil.getBaseUrl(url) + "/" + appId + "/" + path;
        json.addProperty("url", uStr);
        // hoa and ipl are read from the map StringUtils returns for the rebuilt URL, not the raw
        // one.
        Map<String, String> headers = StringUtils.getHostInfo(uStr);
        json.addProperty("hoa", headers.get("hoa"));
        json.addProperty("ipl", headers.get("ipl"));
        json.addProperty("dnl", StringUtils.getDnsLog());
        return json.toString();
    }

    /**
     * Each setter returns the builder for chaining, and build() makes a new event from the current
     * values.
     */
    public static class NetErrorBuilder {

        private Context context;
        private int taskId;
        private int priority;

        private String url;
        private String path;
        private String errorCode;
        private String errorMessage;

        public NetErrorBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public NetErrorBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetErrorBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public NetErrorBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public NetErrorBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public NetErrorEvent build() {
            return new NetErrorEvent(this);
        }
    }
}
