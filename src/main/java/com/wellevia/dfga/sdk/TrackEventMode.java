package com.wellevia.dfga.sdk;

/**
 * Only stored and printed by DfgaConfig.
 */
public enum TrackEventMode {
}
