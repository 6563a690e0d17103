package com.mirolor.android.mobile.sdk.entity;

/**
 * A short reference to a place or content item.
 */
public class SummaryEntity extends JiveObjectEntity {
    public String name;
    public String html;
    public String uri;
}
