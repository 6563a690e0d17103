package com.mirolor.android.sdk.api.exceptions;

/**
 * A mobile gateway answers in place of the community server.
 */
public class JiveMobileGatewayException extends JiveSDKException {

    public JiveMobileGatewayException(String message) {
        super(message);
    }
}
