package com.mirolor.android.sdk.api;

/**
 * Class which can be used by the client of this SDK to obtain intent names to subscribe to as
 * broadcasts.
 */
public class JiveSDKIntentNames {

    /**
     * Intent names are the broadcast actions clients register receivers for.
     */
    public static final String AUTHENTICATION_NOT_VALID = "authNotValid";

    public static final String OAUTH_REFRESH_FAILED = "oauthRefreshFailed";

}
