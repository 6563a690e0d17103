package com.mirolor.android.mobile.sdk.entity;

/**
 * A link to media, such as an activity object's image.
 */
public class MediaLinkEntity {
    public String url;
}
