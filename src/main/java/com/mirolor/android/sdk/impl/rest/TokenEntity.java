package com.mirolor.android.sdk.impl.rest;

import java.io.Serializable;

/**
 * An OAuth2 token as the app keeps it: access and refresh token, type and lifetime in seconds.
 */
public class TokenEntity implements Serializable {

	private String accessToken;
	private int expiresIn;
	private String refreshToken;
	private String tokenType;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}
}
