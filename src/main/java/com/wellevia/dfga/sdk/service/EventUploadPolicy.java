/*
 * Upload policy and limit states for event uploading.
 */
package com.wellevia.dfga.sdk.service;

public enum EventUploadPolicy {
    REACHED_DB_FILE_LIMITATION,
    DELETE_OLDER_EVENTS,
    CLIENT_AND_MONITOR,
    CLIENT,
    MONITOR,
    CLIENT_OR_MONITOR;
}
