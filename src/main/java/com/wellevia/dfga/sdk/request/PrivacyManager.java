package com.wellevia.dfga.sdk.request;

/**
 * The app's privacy switches, held in memory for the process.
 */
public class PrivacyManager {
    private volatile boolean collectionDisabled = false;
    private volatile boolean privacyMode = false;

    private static class SingletonHolder {
        private static final PrivacyManager INSTANCE = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PrivacyManager() {
    }

    public void disableDataCollect() {
        collectionDisabled = true;
    }

    public void enableDataCollect() {
        collectionDisabled = false;
    }

    public void openPrivacyModel() {
        privacyMode = true;
    }

    public boolean isCollectionDisabled() {
        return collectionDisabled;
    }

    /**
     * True while collection is off or privacy mode is on.
     */
    public boolean isRestricted() {
        return collectionDisabled || privacyMode;
    }
}
