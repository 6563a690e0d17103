package com.mirolor.android.mobile.sdk.core.options;

import android.net.Uri;

import java.util.List;

/**
 * Query options of a list request: how many items, and which fields of each.
 */
public class JiveCoreCountRequestOptions {

    private Integer count;
    private List<String> fields;

    public void setCount(int count) {
        this.count = count;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    /**
     * Adds these options to the request URL; person and place references are made absolute with
     * the community URL.
     */
    public void appendTo(Uri.Builder uri, String jiveUrl) {
        if (count != null) {
            uri.appendQueryParameter("count", String.valueOf(count));
        }
        if (fields != null && !fields.isEmpty()) {
            uri.appendQueryParameter("fields", join(fields, false));
        }
    }

    /**
     * The values separated by commas; as filter arguments, a comma, parenthesis or backslash in a
     * value is escaped with a backslash.
     */
    static String join(List<String> values, boolean escape) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(escape ? value.replaceAll("([,()\\\\])", "\\\\$1") : value);
        }
        return joined.toString();
    }

    static void appendFilter(Uri.Builder uri, String name, List<String> values) {
        if (values != null && !values.isEmpty()) {
            uri.appendQueryParameter("filter", name + "(" + join(values, true) + ")");
        }
    }

    static String absolute(String jiveUrl, String url) {
        return url.startsWith("/") ? jiveUrl + url : url;
    }
}
