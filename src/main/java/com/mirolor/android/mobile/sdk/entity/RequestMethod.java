package com.mirolor.android.mobile.sdk.entity;

/**
 * HTTP methods of batch requests.
 */
public enum RequestMethod {
    GET,
    POST,
    DELETE
}
