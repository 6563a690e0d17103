package com.mirolor.android.mobile.sdk.entity;

/**
 * The answer of the session grant probe; status 200 means a session may become a token.
 */
public class SessionGrantEntity {
    public Integer status;
}
