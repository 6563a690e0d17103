package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

/**
 * Exception thrown whenever an error occurs while processing JSON data.
 */
public class JiveSDKJsonException extends JiveSDKException {

    /**
     * Keeps the original parsing failure as the cause.
     */
    public JiveSDKJsonException(final Throwable t) {
        super(t);
    }
}
