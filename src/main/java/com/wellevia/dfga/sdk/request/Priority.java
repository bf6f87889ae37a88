/*
 * Ranks requests; a larger ordinal is taken from upload queues first.
 */
package com.wellevia.dfga.sdk.request;

public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
