package com.mirolor.android.mobile.sdk.entity;

/**
 * Type names of the content the app creates.
 */
public enum ContentEntityCommonType {
    UPDATE("update"),
    DISCUSSION("discussion"),
    DIRECT_MESSAGE("dm"),
    SHARE("share"),
    FILE("file");

    public final String type;

    ContentEntityCommonType(String type) {
        this.type = type;
    }
}
