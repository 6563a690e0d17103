package com.mirolor.android.sdk.impl.rest;

import android.content.Context;
import android.text.TextUtils;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.PersistentCookieStore;
import com.mirolor.android.sdk.api.http.ValueQuotingBrowserCompatSpec;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.utils.CookieUtils;

import java.net.URI;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.message.BasicNameValuePair;

/**
 * Authentication header class to one-off create authentication headers based on a request URI.
 * 
 */
public class JiveAuthHeader {

	public static final String COOKIE_HEADER_NAME = "Cookie";
	
	private CommunityInfoPrefs communityInfoPrefs;
	protected OAuth2InfoCache oAuth2InfoCache;
	protected CookieUtils cookieUtils = new CookieUtils();
	protected JiveApplication jiveApplication;
	
	public JiveAuthHeader(final Context context) {
		this.communityInfoPrefs = CommunityInfoPrefs.getInstance(context);
		this.oAuth2InfoCache = OAuth2InfoCache.getInstance(context);
		this.jiveApplication = JiveApplication.getInstance();
	}

	/**
	 * Creates an authentication header for the provided URI, depending on the appropriate authentication mechanism.
	 * 
	 * @param uri the URI for the request you wish to create a header for
	 * @return an authentication header in the form of a {@link BasicNameValuePair} <Header Name, Header Value>, or null if a header could not be created
	 */
	public BasicNameValuePair createAuthHeader(final URI uri) {
		// An SSO session uses matching cookies. Otherwise the cached OAuth token is used without a
		// refresh. Either path may return null.
		BasicNameValuePair authHeader;

		if (shouldAuthViaSSOSession()) {
			authHeader = createAuthHeaderFromCookies(uri);
		} else {
			final AccessTokenInfo accessTokenInfo = oAuth2InfoCache.getAccessTokenInfo();
			authHeader = createAuthHeader(accessTokenInfo);
		}

		return authHeader;
	}

	/**
	 * Differs from createAuthHeader only on the OAuth path, which takes the token through the
	 * cache's inline-refresh call and can throw JiveSDKException.
	 */
	public BasicNameValuePair createAuthHeaderAndRefreshInline(URI uri) throws JiveSDKException {
		BasicNameValuePair authHeader;
		if (shouldAuthViaSSOSession()) {
			authHeader = createAuthHeaderFromCookies(uri);
		} else {
			final AccessTokenInfo accessTokenInfo = oAuth2InfoCache.getAccessTokenInfoAndRefreshInline();
			authHeader = createAuthHeader(accessTokenInfo);
		}
		return authHeader;
	}

	@Nullable
	private BasicNameValuePair createAuthHeaderFromCookies(final URI uri) {
		BasicNameValuePair authHeader = null;

		final PersistentCookieStore cookieStore = jiveApplication.getPersistentCookieStore();
		final CookieSpec cookieSpec = new ValueQuotingBrowserCompatSpec();
		final List<Cookie> allCookies = cookieStore.getCookies();

		// No stored cookies, or no cookie matching the URI, means no header and a null result.
		if (allCookies != null && !allCookies.isEmpty()) {
			// filter out cookies that apply to the URI of this request
			final List<Cookie> cookies = cookieUtils.getCookiesForURI(allCookies, cookieSpec, uri);
			final String cookieHeaderValue = cookieUtils.getRequestHeaderValue(cookies, cookieSpec);
			if (!TextUtils.isEmpty(cookieHeaderValue)) {
				authHeader = new BasicNameValuePair(COOKIE_HEADER_NAME, cookieHeaderValue);
			}
		}

		return authHeader;
	}

	@Nullable
	private BasicNameValuePair createAuthHeader(final AccessTokenInfo accessTokenInfo) {
		// accessTokenInfo must not be null. A missing token or token type yields null.
		final String accessToken = accessTokenInfo.getAccessToken();
		final String tokenType = accessTokenInfo.getTokenType();

		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenType)) {
			return null;
		}

		// Token type "Bearer" and token "abc123" give "Authorization: Bearer abc123".
		return new BasicNameValuePair("Authorization", tokenType + " " + accessToken);
	}

	/**
	 * Add or update Authorization header if there is an access token.
	 * 
	 * @return true if authentication header was added/updated
	 */
	public boolean addOrUpdateAuthHeader(final HttpRequestBase req) {
		final BasicNameValuePair authHeader = createAuthHeader(req.getURI());

		final boolean hasAuthHeader = (authHeader != null);

		if (hasAuthHeader) {
			String name = authHeader.getName();
			// A Cookie header is never set on the request here, yet the method still returns true.
			// True means a header was available, not that one was set.
			if (name != null && !name.toLowerCase().startsWith("cookie")) {
				req.setHeader(name, authHeader.getValue());
			}
		}

		return hasAuthHeader;
	}
	
	public enum AuthenticationType {
		SAML,
		OAUTH,
		OAUTH_VIA_SAML,
	}

	/**
	 * SAML applies only while the community uses SSO and no session-grant OAuth token is ready.
	 * Once that token is ready, the type is OAUTH_VIA_SAML even under SSO.
	 */
	public AuthenticationType authenticationTypeInUse() {
		if (shouldAuthViaSSOSession()) {
			return AuthenticationType.SAML;
		} else if (hasOAuthViaSSO()) {
			return AuthenticationType.OAUTH_VIA_SAML;
		} else {
			return AuthenticationType.OAUTH;
		}
	}
	
	protected boolean communityUsesSSO() {
		return communityInfoPrefs.getUseSSO();
	}
	
	protected boolean communityUsesOAuthSessionGrant() {
		return communityInfoPrefs.getShouldObtainOAuthAfterSSO();
	}

	/**
	 * An SSO community authenticates with cookies until the session-grant OAuth token is ready,
	 * and with the token from then on.
	 */
	protected boolean shouldAuthViaSSOSession() {
		return communityUsesSSO() && !hasOAuthViaSSO();
	}

	protected boolean hasOAuthViaSSO() {
		// Requires both the session-grant setting and a cache that is ready for use.
		return communityUsesOAuthSessionGrant() && oAuth2InfoCache.isReadyForUse();
	}
}
