package com.mirolor.android.mobile.sdk.entity;

/**
 * One version of a content item.
 */
public class ContentVersionEntity extends JiveObjectEntity {
    public String status;
    public Integer versionNumber;
}
