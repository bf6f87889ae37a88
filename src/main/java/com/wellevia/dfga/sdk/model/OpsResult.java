/*
 * Wraps a server reply: result and message come from BaseResult, and the Config parsed from the
 * JSON key data is returned by getData.
 */
package com.wellevia.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpsResult extends BaseResult {

    @Expose
    @SerializedName("data")
    protected Config data;

    /**
     * Returns null when the reply has no data key.
     */
    public Config getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
