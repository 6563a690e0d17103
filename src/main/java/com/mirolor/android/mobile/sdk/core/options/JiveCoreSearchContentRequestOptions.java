/*
 * Collects a content search's settings through setters and writes them as query parameters only
 * when appendTo is called. The parameters of the sorted options chain come first, then the search
 * and type filters, then the author filter built by JiveCoreContentRequestOptions, and last a
 * collapse flag.
 */
package com.mirolor.android.mobile.sdk.core.options;

import android.net.Uri;

import java.util.List;

/**
 * Options of a content search: the terms, content types and authors, and whether replies are
 * collapsed into their content.
 */
public class JiveCoreSearchContentRequestOptions extends JiveCoreSortedRequestOptions {

    private List<String> searchTerms;
    private List<String> types;
    private List<String> authorSelfUrls;
    private boolean collapsed;

    public void setSearchTerms(List<String> searchTerms) {
        this.searchTerms = searchTerms;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setAuthorSelfUrls(List<String> authorSelfUrls) {
        this.authorSelfUrls = authorSelfUrls;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public void appendTo(Uri.Builder uri, String jiveUrl) {
        // The parent runs first, so its parameters, including any sort, come before the search
        // filters in the query.
        super.appendTo(uri, jiveUrl);
        appendFilter(uri, "search", searchTerms);
        appendFilter(uri, "type", types);
        JiveCoreContentRequestOptions.appendAuthors(uri, jiveUrl, authorSelfUrls);
        // Only true is written; false sends no collapse parameter at all.
        if (collapsed) {
            uri.appendQueryParameter("collapse", "true");
        }
    }
}
