/*
 * Gson fills these fields from the snake_case keys of an OAuth2 token answer; expiresIn is boxed,
 * so an absent key leaves it null.
 */
package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth2 token answer.
 */
public class TokenEntity {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("expires_in")
    public Integer expiresIn;
}
