/*
 * Adds a start index, a type filter and an author filter to the sorted list options. appendTo
 * writes them after the parent's parameters, and each one is left out while it is unset.
 */
package com.mirolor.android.mobile.sdk.core.options;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a content list: where it starts, the content types and the authors.
 */
public class JiveCoreContentRequestOptions extends JiveCoreSortedRequestOptions {

    /**
     * Null until set, so the parameter is left out; a 0 that is set explicitly is still sent.
     */
    private Integer startIndex;
    private List<String> types;
    private List<String> authorSelfUrls;

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setAuthorSelfUrls(List<String> authorSelfUrls) {
        this.authorSelfUrls = authorSelfUrls;
    }

    @Override
    public void appendTo(Uri.Builder uri, String jiveUrl) {
        super.appendTo(uri, jiveUrl);
        if (startIndex != null) {
            uri.appendQueryParameter("startIndex", String.valueOf(startIndex));
        }
        appendFilter(uri, "type", types);
        appendAuthors(uri, jiveUrl, authorSelfUrls);
    }

    /**
     * Author paths starting with '/' get the community URL put in front, so /people/5 becomes
     * jiveUrl + /people/5. An empty list adds no filter.
     */
    static void appendAuthors(Uri.Builder uri, String jiveUrl, List<String> authorSelfUrls) {
        if (authorSelfUrls != null) {
            List<String> authors = new ArrayList<String>();
            for (String author : authorSelfUrls) {
                authors.add(absolute(jiveUrl, author));
            }
            appendFilter(uri, "author", authors);
        }
    }
}
