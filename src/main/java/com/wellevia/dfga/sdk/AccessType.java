package com.wellevia.dfga.sdk;

/**
 * Region the SDK runs for. DEFAULT is mapped to MAIN_LAND by the deprecated initAppInfo overloads;
 * every type other than MAIN_LAND takes the overseas path.
 */
public enum AccessType {
    DEFAULT,
    MAIN_LAND,
    OVERSEA
}
