/*
 * Receives a server reply through Gson, which fills result from the key "Result" (capital R) and
 * message from "msg". There are no setters, so a missing key leaves result at 0 and message null.
 */
package com.wellevia.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResult {

    @Expose
    @SerializedName("Result")
    protected int result;
    @Expose
    @SerializedName("msg")
    protected String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                '}';
    }
}
