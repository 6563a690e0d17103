/*
 * Describes an image attached to content: its name, API URL, content type, size, width and height,
 * and whether it is a remote image.
 */
package com.mirolor.android.sdk.api;

public interface JiveImageInfo extends JiveObject {
    String getName();

    String getAPIUrl();

    String getContentType();

    int getSize();

    int getWidth();

    int getHeight();

    boolean isRemoteImage();
}
