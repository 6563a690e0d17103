/*
 * Reports a server that could not be reached, with a message, a cause or both, each passed
 * unchanged to JiveSDKException.
 */
package com.mirolor.android.sdk.api.exceptions;

/**
 * The community server could not be reached.
 */
public class JiveConnectionException extends JiveSDKException {

    public JiveConnectionException(String message) {
        super(message);
    }

    public JiveConnectionException(Throwable cause) {
        super(cause);
    }

    public JiveConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
