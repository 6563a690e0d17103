package com.mirolor.android.sdk.api.exceptions;

import java.io.IOException;

/**
 * Root of the SDK's checked exceptions; every failure handed to a callback is one of these.
 */
public class JiveSDKException extends IOException {

    public JiveSDKException() {
    }

    public JiveSDKException(String message) {
        super(message);
    }

    public JiveSDKException(Throwable cause) {
        super(cause);
    }

    public JiveSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
