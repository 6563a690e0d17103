package com.mirolor.android.sdk.api.exceptions;

/**
 * The request needs a signed-in user and there is none, or the server refused the credentials.
 */
public class JiveLoginRequiredException extends JiveSDKException {

    public JiveLoginRequiredException() {
    }
}
