/*
 * Describes a network check result as an upload event under the key "NetCorrect", built through
 * NetCorrectBuilder. Its extra data JSON carries the status code, the delay, the URL and an IP
 * list derived from that URL, and the same URL becomes the event URL.
 */
package com.wellevia.dfga.sdk.event.net;

import android.content.Context;

import com.wellevia.dfga.sdk.track.UploadEvent;
import com.wellevia.dfga.sdk.utils.LogUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetCorrectEvent extends UploadEvent {

    private int delay;
    private String netStatusCode;

    private String url;

    /**
     * Fields left unset on the builder keep Java defaults: null strings, and 0 for taskId, delay
     * and priority. An unset priority is therefore 0 rather than the base default of 2.
     */
    public NetCorrectEvent(NetCorrectBuilder builder) {
        super(builder.context, builder.taskId, "NetCorrect", builder.params, builder.priority);
        this.url = builder.url;
        this.netStatusCode = builder.netStatusCode;
        this.delay = builder.delay;
    }

    @Override
    protected String getExtraData(int appId) {
        JsonObject json = new JsonObject();

        json.addProperty("rcd", netStatusCode);
        json.addProperty("ndl", delay);
        json.addProperty("url", url);
        // ipl is derived from the reported url by StringUtils rather than supplied through the
        // builder.
        String ipl = StringUtils.getIpList(url);
        LogUtils.logDebug("ipl:" + ipl);
        json.addProperty("ipl", ipl);
        return json.toString();
    }

    @Override
    protected String getUrl() {
        // Overrides the base default so the event records the checked URL.
        return url;
    }

    /**
     * Collects the constructor arguments, and each setter returns the builder for chaining.
     * build() can be called repeatedly, each call creating a new event from the current values.
     */
    public static class NetCorrectBuilder {

        private Context context;
        private int taskId;
        private Map<String, String> params;
        private int priority;

        private String url;
        private int delay;
        private String netStatusCode;

        public NetCorrectBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetCorrectBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public NetCorrectBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public NetCorrectBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetCorrectBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetCorrectBuilder setNetStatusCode(String netStatusCode) {
            this.netStatusCode = netStatusCode;
            return this;
        }


        public NetCorrectBuilder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public NetCorrectEvent build() {
            return new NetCorrectEvent(this);
        }
    }
}
