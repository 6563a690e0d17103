package com.mirolor.android.mobile.sdk.entity;

/**
 * A file attached to content.
 */
public class AttachmentEntity extends JiveObjectEntity {
    public String name;
    public String contentType;
    public Long size;
    public String url;
}
