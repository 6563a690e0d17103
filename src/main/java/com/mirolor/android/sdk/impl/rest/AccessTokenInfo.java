package com.mirolor.android.sdk.impl.rest;

/**
 * The token type and access token that make an Authorization header.
 */
public class AccessTokenInfo {

	private final String tokenType;
	private final String accessToken;

	public AccessTokenInfo(String tokenType, String accessToken) {
		this.tokenType = tokenType;
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
