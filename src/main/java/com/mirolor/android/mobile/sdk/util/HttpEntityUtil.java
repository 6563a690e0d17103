package com.mirolor.android.mobile.sdk.util;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Helpers for reading HttpClient entities.
 */
public class HttpEntityUtil {

    /**
     * The body as the server meant it: gzip content encoding is undone, any other stream is
     * returned as given.
     */
    public static InputStream getUntransformedContentInputStream(HttpEntity entity, InputStream maybeTransformed) throws IOException {
        Header encoding = entity.getContentEncoding();
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            return new GZIPInputStream(maybeTransformed);
        }
        return maybeTransformed;
    }
}
