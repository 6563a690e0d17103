package com.mirolor.android.sdk.api.http;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser-compatible cookie rules, except that a value holding characters a plain cookie value
 * can't (white space, comma, semicolon, backslash) is sent in double quotes; a quoted value stays
 * as it is.
 */
public class ValueQuotingBrowserCompatSpec extends BrowserCompatSpec {

    @Override
    public List<Header> formatCookies(List<Cookie> cookies) {
        List<Cookie> quoted = new ArrayList<Cookie>(cookies.size());
        for (Cookie cookie : cookies) {
            String value = cookie.getValue();
            if (value != null && !(value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
                    && value.matches(".*[\\s,;\\\\\"].*")) {
                BasicClientCookie copy = new BasicClientCookie(cookie.getName(), "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
                copy.setDomain(cookie.getDomain());
                copy.setPath(cookie.getPath());
                copy.setVersion(cookie.getVersion());
                quoted.add(copy);
            } else {
                quoted.add(cookie);
            }
        }
        return super.formatCookies(quoted);
    }
}
