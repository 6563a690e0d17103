/*
 * Event that turns a MIME type string into a GIF flag and a file extension.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.utils.MimeUtils;

import javax.annotation.Nonnull;

public class ImageViewMimeTypeReady {

    public enum Type { GIF, OTHER }

    @Nonnull
    public final Type type;
    @Nonnull
    public final String extension;

    public ImageViewMimeTypeReady(String mimeType) {
        // Exact, case-sensitive match: only "image/gif" gives GIF; null or any other string gives
        // OTHER.
        this.type = "image/gif".equals(mimeType) ? Type.GIF : Type.OTHER;
        this.extension = MimeUtils.getExtensionFromMimeType(mimeType);
    }

}
