/*
 * Holds a place search's terms and place types. appendTo first lets the sorted options add their
 * parameters, then adds the terms as the search filter and the types as the type filter.
 */
package com.mirolor.android.mobile.sdk.core.options;

import android.net.Uri;

import java.util.List;

/**
 * Options of a place search: the terms and the place types.
 */
public class JiveCoreSearchPlacesRequestOptions extends JiveCoreSortedRequestOptions {

    private List<String> searchTerms;
    private List<String> types;

    public void setSearchTerms(List<String> searchTerms) {
        this.searchTerms = searchTerms;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    @Override
    public void appendTo(Uri.Builder uri, String jiveUrl) {
        super.appendTo(uri, jiveUrl);
        appendFilter(uri, "search", searchTerms);
        appendFilter(uri, "type", types);
    }
}
