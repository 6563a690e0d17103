package com.mirolor.android.sdk.api.exceptions;

/**
 * The server's OAuth2 set-up refused the client (an OAuth2 error other than invalid_grant or access_denied).
 */
public class JiveOAuthConfigurationException extends JiveSDKException {

    public JiveOAuthConfigurationException(String message) {
        super(message);
    }
}
