/*
 * Keeps the HTTP status of an error answer beside its message, so a caller can branch on it
 * through getHttpResponseCode.
 */
package com.mirolor.android.sdk.api.exceptions;

/**
 * The community server answered with an error status.
 */
public class JiveSDKAPIException extends JiveSDKException {

    private final int httpResponseCode;

    public JiveSDKAPIException(int httpResponseCode, String message) {
        super(message);
        this.httpResponseCode = httpResponseCode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }
}
