package com.wellevia.dfga.sdk.model;

/**
 * Every value is a String, the timestamp and type included.
 */
public interface EventData {

    /**
     * get event type
     *
     * @return event type
     */
    String getType();

    /**
     * get unique event id
     *
     * @return unique event id
     */
    String getEventId();

    /**
     * get event k
     *
     * @return k字段值
     */
    String getEventKey();

    /**
     * get event timestamp
     *
     * @return event timestamp
     */
    String getTimestamp();
}
