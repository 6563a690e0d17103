/*
 * Stand-in for the chips library's RecipientEntry (com.android.ex.chips): the served chips library
 * lacks BaseRecipientAdapter.FetchPhotoCallback, which the app overrides, so the part of its API
 * the app calls is replaced. A recipient: name, address, photo and the id of its data.
 */
package com.android.ex.chips;

import android.net.Uri;

public class RecipientEntry {

    private final String displayName;
    private final String destination;
    private final Uri photoThumbnailUri;
    private final long dataId;
    private final boolean isValid;
    private byte[] photoBytes;

    private RecipientEntry(String displayName, String destination, Uri photoThumbnailUri, long dataId, boolean isValid) {
        this.displayName = displayName;
        this.destination = destination;
        this.photoThumbnailUri = photoThumbnailUri;
        this.dataId = dataId;
        this.isValid = isValid;
    }

    public static RecipientEntry constructGeneratedEntry(String displayName, String destination, Uri photoThumbnailUri,
                                                         long dataId, boolean isValid) {
        return new RecipientEntry(displayName, destination, photoThumbnailUri, dataId, isValid);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }

    public Uri getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public long getDataId() {
        return dataId;
    }

    public boolean isValid() {
        return isValid;
    }

    public synchronized byte[] getPhotoBytes() {
        return photoBytes;
    }

    public synchronized void setPhotoBytes(byte[] photoBytes) {
        this.photoBytes = photoBytes;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
