package com.mirolor.android.mobile.utils;

import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import com.mirolor.android.mobile.logging.JiveLogger;

import java.io.IOException;
import java.io.InputStream;

public class MimeUtils {
    private static final String TAG = "MimeUtils";

    /**
     * Gets the Mime Type of a Uri by decoding the bounds of the streamed image.
     *
     * @param uri Content Url of which to retrieve the MIME type
     * @return MIME type, should return null on error
     */
    public static String getMimeTypeOfUri(ImageUtils helper, String uri) {
        // Stays null when the stream cannot be opened or decoded, so callers must handle null.
        String result = null;
        InputStream is = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Reads only the image header, so no pixel memory is allocated. outMimeType is set
            // only for formats BitmapFactory recognises.
            opt.inJustDecodeBounds = true;
            is = helper.streamFromUrl(uri, true, true);
            BitmapFactory.decodeStream(is, null, opt);
            result = opt.outMimeType;
        } catch (Exception e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Failed to get Mime type");
        } finally {
            // A failed close is ignored because the type has already been read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Return the file extension for a given MIME (Multipurpose Internet Mail Extension) type
     *
     * @param mimeType
     * @return String identifying file type
     */
    public static String getExtensionFromMimeType(final String mimeType) {
        // Returns null for types MimeTypeMap does not know.
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
