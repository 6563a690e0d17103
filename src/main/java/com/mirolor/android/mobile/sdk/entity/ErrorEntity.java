package com.mirolor.android.mobile.sdk.entity;

/**
 * An error answer of the server.
 */
public abstract class ErrorEntity {

    /**
     * The error's code, -1 when it is unknown.
     */
    public abstract Integer getErrorCode();
}
