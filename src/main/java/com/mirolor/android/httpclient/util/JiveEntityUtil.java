package com.mirolor.android.httpclient.util;

import com.mirolor.android.mobile.utils.HttpUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import javax.annotation.Nullable;

/**
 * Helpers for HttpClient entities.
 */
public class JiveEntityUtil {

    /**
     * The entity's MIME type without its parameters, or null when it has none.
     */
    @Nullable
    public static String getContentType(HttpEntity entity) {
        Header contentType = entity.getContentType();
        return contentType == null ? null : new HttpUtils().getContentType(contentType.getValue());
    }
}
