package com.mirolor.android.mobile.sdk.entity;

/**
 * An image uploaded to the server or shown in content.
 */
public class ImageEntity extends JiveObjectEntity {
    public String name;
    public String contentType;
    public Integer size;
    public Integer width;
    public Integer height;
    public String ref;
}
