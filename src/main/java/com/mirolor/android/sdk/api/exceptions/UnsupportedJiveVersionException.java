package com.mirolor.android.sdk.api.exceptions;

/**
 * The server's version is not one the app supports.
 */
public class UnsupportedJiveVersionException extends JiveSDKException {

    public UnsupportedJiveVersionException(String message) {
        super(message);
    }
}
