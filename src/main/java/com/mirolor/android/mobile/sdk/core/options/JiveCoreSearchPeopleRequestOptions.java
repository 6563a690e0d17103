/*
 * Holds the terms of a people search, and appendTo adds them as the search filter after the
 * parameters of the sorted options it extends.
 */
package com.mirolor.android.mobile.sdk.core.options;

import android.net.Uri;

import java.util.List;

/**
 * Options of a people search: the terms.
 */
public class JiveCoreSearchPeopleRequestOptions extends JiveCoreSortedRequestOptions {

    private List<String> searchTerms;

    public void setSearchTerms(List<String> searchTerms) {
        this.searchTerms = searchTerms;
    }

    @Override
    public void appendTo(Uri.Builder uri, String jiveUrl) {
        super.appendTo(uri, jiveUrl);
        appendFilter(uri, "search", searchTerms);
    }
}
