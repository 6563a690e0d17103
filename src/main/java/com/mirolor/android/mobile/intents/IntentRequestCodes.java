package com.mirolor.android.mobile.intents;

/**
 * Put intent ids here so that they are known globally.
 */
public class IntentRequestCodes {
    /**
     * Each code must stay distinct so that onActivityResult can tell which request returned.
     */
    public static final int MOBILE_AUTH_REQUEST = 1;
    public static final int ROPC_AUTH_REQUEST = 2;
    public static final int CONTENT_VIEW_CREATE_COMMENT = 3;
    public static final int CONTENT_VIEW_CREATE_MESSAGE = 4;
    public static final int VISIBILITY_REQUEST = 5;
    public static final int MENTION_REQUEST = 6;
}
