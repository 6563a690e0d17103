package com.mirolor.android.sdk.api.exceptions;

/**
 * The community does not allow the native app.
 */
public class JiveConnectionProhibitedException extends JiveSDKException {

    public JiveConnectionProhibitedException(String message) {
        super(message);
    }
}
