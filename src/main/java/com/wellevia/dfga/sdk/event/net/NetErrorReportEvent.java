/*
 * Reports a request failure with caller-supplied detail as an upload event under the key
 * "NetError", the same key NetErrorEvent uses. Only NetErrorReportBuilder can create it, because
 * the constructor is private. Its extra data JSON passes the URL, error code, status code, error
 * domain and description through unchanged, then adds host details for that URL and a DNS log.
 */
package com.wellevia.dfga.sdk.event.net;

import android.content.Context;

import com.wellevia.dfga.sdk.track.UploadEvent;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorReportEvent extends UploadEvent {

    private String errorCode;
    private String netStatusCode;
    private String errorDomain;
    private String errorDescription;

    private String url;

    /**
     * Unlike NetErrorEvent, forwards the builder's params to the base class; unset builder fields
     * stay null, and taskId and priority stay 0.
     */
    private NetErrorReportEvent(NetErrorReportBuilder builder) {
        super(builder.context, builder.taskId, "NetError", builder.params, builder.priority);
        url = builder.url;
        netStatusCode = builder.netStatusCode;
        errorCode = builder.errorCode;
        errorDomain = builder.errorDomain;
        errorDescription = builder.errorDescription;
    }

    @Override
    protected String getExtraData(int appId) {
        JsonObject json = new JsonObject();
        // The URL is sent as given, with no comma splitting and no rebuilding from appId and path,
        // so the host info below is looked up for this exact string.
        json.addProperty("url", url);
        json.addProperty("nec", errorCode);
        json.addProperty("rcd", netStatusCode);
        json.addProperty("nlb", errorDomain);
        json.addProperty("nlv", errorDescription);
        Map<String, String> headers = StringUtils.getHostInfo(url);
        json.addProperty("hoa", headers.get("hoa"));
        json.addProperty("ipl", headers.get("ipl"));
        // dnl comes from StringUtils at call time and takes no input from the url.
        json.addProperty("dnl", StringUtils.getDnsLog());
        return json.toString();
    }

    @Override
    protected String getUrl() {
        // Gives the event URL the same string that goes into the JSON url field.
        return url;
    }

    /**
     * Holds values until build(); each setter returns the builder so calls chain, and each build()
     * creates a separate event.
     */
    public static class NetErrorReportBuilder {
        private Context context;
        private int taskId;
        private Map<String, String> params;
        private int priority;

        private String url;
        private String netStatusCode;
        private String errorCode;
        private String errorDomain;
        private String errorDescription;

        public NetErrorReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorReportBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public NetErrorReportBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public NetErrorReportBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorReportBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetErrorReportBuilder setNetStatusCode(String netStatusCode) {
            this.netStatusCode = netStatusCode;
            return this;
        }

        public NetErrorReportBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public NetErrorReportBuilder setErrorDomain(String errorDomain) {
            this.errorDomain = errorDomain;
            return this;
        }

        public NetErrorReportBuilder setErrorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
            return this;
        }

        public NetErrorReportEvent build() {
            return new NetErrorReportEvent(this);
        }
    }
}
