// Stand-in for the maker's device framework (com.wellevia.framework.base), which no registry
// serves: only what the SDK calls, written from its callers.
package com.wellevia.framework.base.device;

/**
 * Receives the device UUID once the identifier lookup has finished.
 */
public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String uuid);
}
