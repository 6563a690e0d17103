package com.mirolor.android.sdk.api.http;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

/**
 * Registers ValueQuotingBrowserCompatSpec as a cookie policy of the HTTP client.
 */
public class ValueQuotingBrowserCompatSpecFactory implements CookieSpecFactory {

    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new ValueQuotingBrowserCompatSpec();
    }
}
