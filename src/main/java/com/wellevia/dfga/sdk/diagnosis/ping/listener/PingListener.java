package com.wellevia.dfga.sdk.diagnosis.ping.listener;

/**
 * Receives HostPinger's output line by line, then its end.
 */
public interface PingListener {
    void onOutput(String output);

    void onFinish(String result);
}
