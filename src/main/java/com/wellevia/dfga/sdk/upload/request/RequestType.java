/*
 * Request kinds; EventUploader passes UPLOAD to DomainConfig.uploadUrl.
 */
package com.wellevia.dfga.sdk.upload.request;

public enum RequestType {
  INIT,
  UPLOAD;
}
