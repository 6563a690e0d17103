package com.mirolor.android.sdk.api.exceptions;

/**
 * The address given is not a usable community URL.
 */
public class InvalidJiveInstanceUriException extends JiveSDKException {

    public InvalidJiveInstanceUriException(String message) {
        super(message);
    }
}
