/*
 * Callback pair through which a config fetch reports either the raw response body or the error.
 */
package com.wellevia.dfga.sdk.config;

public interface ConfigCallback {

    void onSuccess(String response);

    void onError(Throwable e);
}
