/*
 * Carries the settings that Gson reads from a server reply, mapping the keys tid, aid, piecesize,
 * sendinterval and serverTime onto these fields.
 */
package com.wellevia.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    @Expose
    @SerializedName("tid")
    private int tid;
    
    @Expose
    @SerializedName("aid")
    private String aid;
    
    @Expose
    @SerializedName("piecesize")
    private int pieceSize;
    
    @Expose
    @SerializedName("sendinterval")
    private int interval;
    
    // 服务端时间戳
    @Expose
    @SerializedName("serverTime")
    private long serverTime;

    /**
     * tid and aid can be set but have no getters here; they are read only by toString.
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * If the JSON omits piecesize, sendinterval or serverTime, the field keeps its default of 0,
     * so callers get 0 rather than an error.
     */
    public int getPieceSize() {
        return pieceSize;
    }

    public void setPieceSize(int pieceSize) {
        this.pieceSize = pieceSize;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return "Config{" +
                "tid=" + tid +
                ", aid='" + aid + '\'' +
                ", pieceSize=" + pieceSize +
                ", interval=" + interval +
                ", serverTime=" + serverTime +
                '}';
    }
}
