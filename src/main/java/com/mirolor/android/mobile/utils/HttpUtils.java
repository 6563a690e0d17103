/*
 * Extracts the media type and charset from HTTP Content-Type values, taken from a raw string, a
 * URLConnection or an HttpResponse. The connection and response overloads read the header and
 * delegate to the string overload, which cuts the value at the first semicolon to drop its
 * parameters. getContentEncoding reads the charset parameter from that same header value.
 */
package com.mirolor.android.mobile.utils;

import com.google.common.base.Strings;

import java.net.URLConnection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpUtils {
    private static final String INTERNAL_HEADER_VALUE_SEPARATOR = ";";

    @Nullable
    public String getContentType(@Nullable String contentTypeHeaderValue) {
        // Null or empty input is returned as is. "text/html; charset=UTF-8" gives "text/html".
        // Nothing is trimmed, so "text/html ;x" keeps the trailing space.
        String result = contentTypeHeaderValue;
        if (!Strings.isNullOrEmpty(contentTypeHeaderValue)) {
            int separatorIndex = contentTypeHeaderValue.indexOf(INTERNAL_HEADER_VALUE_SEPARATOR);
            if (separatorIndex != -1) {
                result = contentTypeHeaderValue.substring(0, separatorIndex);
            }
        }
        return result;
    }

    @Nullable
    public String getContentType(@Nonnull URLConnection urlConnection) {
        String result = urlConnection.getContentType();
        result = getContentType(result);
        return result;
    }

    @Nullable
    public String getContentType(@Nonnull HttpResponse httpResponse) {
        // The lookup throws IllegalStateException when the response carries more than one
        // Content-Type header.
        String result = getHeaderValue(httpResponse, "Content-Type");
        result = result == null ? null : getContentType(result);
        return result;
    }

    /**
     * Content-Encoding names a compression, not a charset, so it is not returned. The charset
     * parameter is used, so "text/html; charset=UTF-8" gives "UTF-8". If it is absent, or
     * "charset=" is empty, the default is returned. The "charset=" match is case-sensitive.
     */
    @Nonnull
    public String getContentEncoding(@Nullable String contentTypeHeaderValue,
                                     @Nullable String contentEncodingHeaderValue, @Nonnull String defaultContentEncoding) {
        String result = defaultContentEncoding;
        if (Strings.isNullOrEmpty(contentEncodingHeaderValue)) {
            if (!Strings.isNullOrEmpty(contentTypeHeaderValue)) {
                String prefix = "charset=";
                // A plain substring search with no whitespace handling, so "charset = UTF-8" is
                // not found and the default is kept.
                int index = contentTypeHeaderValue.indexOf(prefix);
                if (index != -1) {
                    int start = index + prefix.length();
                    // The value runs to the next semicolon or to the end of the string. For
                    // example, "text/html; charset=UTF-8; x=1" gives "UTF-8". Quotes around the
                    // value are kept.
                    int end = contentTypeHeaderValue.indexOf(INTERNAL_HEADER_VALUE_SEPARATOR, start);
                    if (end == -1) {
                        end = contentTypeHeaderValue.length();
                    }

                    result = contentTypeHeaderValue.substring(start, end);
                    if (result.length() == 0) {
                        result = defaultContentEncoding;
                    }
                }
            }
            // else leave result unchanged
        } else {
            // Passing null sends the second call into the first branch, so the recursion stops
            // after one level.
            result = getContentEncoding(contentTypeHeaderValue, null, defaultContentEncoding);
        }
        return result;
    }

    @Nullable
    private String getHeaderValue(@Nonnull HttpResponse httpResponse, @Nullable String name) {
        String result;
        // No header gives null, exactly one gives its value, and more than one throws.
        Header[] headers = httpResponse.getHeaders(name);
        if (headers.length == 0) {
            result = null;
        } else if (headers.length != 1) {
            throw new IllegalStateException("More than one header named: " + name);
        } else {
            result = headers[0].getValue();
        }
        return result;
    }
}
