package com.wellevia.dfga.sdk.net;

/**
 * Callback for http request.
 */
public interface ResultCallback<T> {

    /**
     * executeAsync calls this on the main thread, even after a failure, with "".
     */
    void onSuccess(T result);

    void onFailure(Throwable e);
}
