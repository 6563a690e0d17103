package com.mirolor.android.sdk.utils;

import com.mirolor.android.sdk.api.http.PersistentCookieStore;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Picks the cookies that go with a request and formats them for its Cookie header.
 */
public class CookieUtils {

    public List<Cookie> getCookiesForURI(List<Cookie> cookies, CookieSpec cookieSpec, URI uri) {
        CookieOrigin origin = getOrigin(uri);
        List<Cookie> result = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            if (cookieSpec.match(cookie, origin)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * The Cookie header's value for these cookies, or null when there are none.
     */
    @Nullable
    public String getRequestHeaderValue(List<Cookie> cookies, CookieSpec cookieSpec) {
        if (cookies.isEmpty()) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        for (Header header : cookieSpec.formatCookies(cookies)) {
            if (value.length() > 0) {
                value.append("; ");
            }
            value.append(header.getValue());
        }
        return value.toString();
    }

    /**
     * Of the stored cookies called name that go with the URI, keeps the one with the longest path
     * (the most specific), removes the others from the store and returns the kept one, or null.
     */
    @Nullable
    public Cookie purgeDuplicateCookies(PersistentCookieStore cookieStore, CookieSpec cookieSpec, URI uri, String name) {
        Cookie kept = null;
        List<Cookie> duplicates = new ArrayList<Cookie>();
        for (Cookie cookie : getCookiesForURI(cookieStore.getCookies(), cookieSpec, uri)) {
            if (name.equals(cookie.getName())) {
                if (kept == null || pathLength(cookie) > pathLength(kept)) {
                    if (kept != null) {
                        duplicates.add(kept);
                    }
                    kept = cookie;
                } else {
                    duplicates.add(cookie);
                }
            }
        }
        for (Cookie duplicate : duplicates) {
            cookieStore.remove(duplicate);
        }
        return kept;
    }

    private static int pathLength(Cookie cookie) {
        return cookie.getPath() == null ? 0 : cookie.getPath().length();
    }

    private static CookieOrigin getOrigin(URI uri) {
        boolean secure = "https".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() >= 0 ? uri.getPort() : (secure ? 443 : 80);
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        return new CookieOrigin(uri.getHost(), port, path, secure);
    }
}
