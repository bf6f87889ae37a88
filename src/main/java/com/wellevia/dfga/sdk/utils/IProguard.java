package com.wellevia.dfga.sdk.utils;

/**
 * Marks the public surface, whose names are kept when the SDK is obfuscated.
 */
public interface IProguard {
}
