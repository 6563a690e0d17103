/*
 * Turns a Cookie request-header string, such as the one AuthWebViewActivity returns, into Apache
 * HttpClient cookies scoped to the request URL. It then replaces the contents of the given
 * CookieStore with them and clears all WebView cookies. The header is parsed with HttpClient's
 * header-element parser after each ';' is turned into ','. "$Version" sets the version for the
 * cookies that follow it, "$Path" and "$Domain" adjust the cookie just before them, and every
 * other name starts a new cookie.
 */
package com.mirolor.android.mobile.activities.auth;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.message.BasicHeader;

public class HttpClientCookieConverter {

	public void convertCookies(@Nullable String requestUrl, @Nullable String requestCookieHeaderValue, @Nonnull Context context, @Nonnull CookieStore cookieStore) {
    	List<Cookie> cookies = getCookiesForUrlWithCookieRequestHeader(requestUrl, requestCookieHeaderValue);
    	// The store is emptied even when no cookies were parsed, such as for a null header or a
    	// malformed URL.
    	cookieStore.clear();
    	for (Cookie cookie : cookies) {
			cookieStore.addCookie(cookie);
		}
    	
    	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
	}
	
	@Nonnull
	protected List<Cookie> getCookiesForUrlWithCookieRequestHeader(@Nullable String requestUrl, @Nullable String cookieRequestHeaderValue) {
		List<Cookie> result;
		try {
			URL url = new URL(requestUrl);
			if (cookieRequestHeaderValue == null) {
				result = Collections.emptyList();
			} else {
				// Example: "a=1; $Path=/x; b=2" becomes "a=1, $Path=/x, b=2". That yields cookie a
				// with path /x and cookie b with the URL's own path.
				String cookieParams = cookieRequestHeaderValue.replace(";", ",");
				
				String domain = url.getHost();
		    	
		    	int port = url.getPort();
		    	// getPort returns -1 when the URL has no explicit port, so the scheme's default is
		    	// used, such as 443 for https.
		    	if (port == -1) {
		    		port = url.getDefaultPort();
		    	} else {
		    		port = url.getPort();
		    	}
		    	
		    	int version = 1;
		    	result = new ArrayList<Cookie>();
		    	BasicClientCookie2 lastCookie = null;
		    	Header dummyHeader = new BasicHeader("Cookie", cookieParams);
		    	HeaderElement[] elements = dummyHeader.getElements();
		    	for (HeaderElement headerElement : elements) {
		    		String headerElementName = headerElement.getName();
		    		if (headerElementName != null) {
			    		String headerElementValue = headerElement.getValue();
			    		if (headerElementName.equals("$Version")) {
			    			version = Integer.valueOf(headerElementValue);
			    		} else if (headerElementName.startsWith("$")) {
			    			// Path or domain attributes that appear before any cookie are dropped,
			    			// and any other "$" names are ignored.
			    			if (lastCookie != null) {
			    				if (headerElementName.equals("$Path")) {
				    				lastCookie.setPath(headerElementValue);
				    			} else if (headerElementName.equals("$Domain")) {
				    				lastCookie.setDomain(headerElementValue);
				    			}
			    			}
			    		} else {
			    			lastCookie = createCookie(url, domain, port, headerElementName, headerElementValue, version);
			    			result.add(lastCookie);
			    		}
		    		}
		    	}
			}
		} catch (MalformedURLException e) {
			result = Collections.emptyList();
		}
		
		return result;
	}

	@Nonnull
	private BasicClientCookie2 createCookie(@Nonnull URL url, @Nullable String domain, int port, @Nonnull String headerElementName, @Nullable String headerElementValue, int version) {
		// The cookie gets the host as its domain, the URL path as its path, the one resolved port,
		// and is marked secure only for https.
		BasicClientCookie2 cookie = new BasicClientCookie2(headerElementName, headerElementValue);
		cookie.setDomain(domain);
		cookie.setPath(url.getPath());
		cookie.setPorts(new int[] { port });
		cookie.setSecure("https".equals(url.getProtocol()));
		cookie.setVersion(version);
		return cookie;
	}
}
