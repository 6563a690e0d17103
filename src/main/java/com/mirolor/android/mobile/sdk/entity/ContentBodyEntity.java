package com.mirolor.android.mobile.sdk.entity;

/**
 * The body of content.
 */
public class ContentBodyEntity {
    public String type;
    public String text;
}
