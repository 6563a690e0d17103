package com.mirolor.android.sdk.api;

/**
 * Contents of the document object specific to a JiveAttachment.
 */
public interface JiveAttachmentObject extends JiveObject {

    public String getName();

    public boolean canDownload();

    public boolean hasSize();

    /**
     * Returns a primitive long, so hasSize is how a missing size is reported.
     */
    public long getSize();

    public String getUrl();

    public String getContentType();

    public int getVersion();

}
