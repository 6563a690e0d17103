/*
 * Persists OAuth2 token data in a private preference file for OAuth2InfoCache. Each getter falls
 * back to a default when its key is absent. Each setter commits one key synchronously, so saving a
 * full token takes four separate writes.
 */
package com.mirolor.android.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class OAuth2Prefs extends JivePrefsBase {
  protected static final String PREFS_NAME = "OAuth2Prefs";

  protected static final String TOKEN_TYPE_KEY = "tokenType";
  /**
   * The token type reads as "bearer" until a server value is stored, and again after clear.
   */
  protected static final String TOKEN_TYPE_DEFAULT = "bearer";

  protected static final String REFRESH_TOKEN_KEY = "refreshToken";
  /**
   * OAuth2InfoCache.isReadyForUse treats an empty refresh token as not ready.
   */
  protected static final String REFRESH_TOKEN_DEFAULT = "";

  protected static final String ACCESS_TOKEN_KEY = "accessToken";
  protected static final String ACCESS_TOKEN_DEFAULT = "";

  protected static final String EXPIRES_AT_KEY = "expiresAt";
  /**
   * Holds seconds since the epoch, as written by OAuth2InfoCache. The default 0 makes a missing
   * expiry count as already expired there.
   */
  protected static final long EXPIRES_AT_DEFAULT = 0;

  private static OAuth2Prefs SINGLETON;

  private OAuth2Prefs(SharedPreferences prefs) {
    super(prefs);
  }

  public synchronized static OAuth2Prefs getInstance(Context context) {
    if(SINGLETON == null)
      SINGLETON = new OAuth2Prefs(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));

    return SINGLETON;
  }

  public String getTokenType() {
    SharedPreferences prefs = getSharedPreferences();
    return prefs.getString(TOKEN_TYPE_KEY, TOKEN_TYPE_DEFAULT);
  }

  public void setTokenType(String tokenType) {
    SharedPreferences prefs = getSharedPreferences();
    prefs.edit().putString(TOKEN_TYPE_KEY, tokenType).commit();
  }

  public String getRefreshToken() {
    SharedPreferences prefs = getSharedPreferences();
    return prefs.getString(REFRESH_TOKEN_KEY, REFRESH_TOKEN_DEFAULT);
  }

  public void setRefreshToken(String refreshToken) {
    SharedPreferences prefs = getSharedPreferences();
    prefs.edit().putString(REFRESH_TOKEN_KEY, refreshToken).commit();
  }

  public String getAccessToken() {
    SharedPreferences prefs = getSharedPreferences();
    return prefs.getString(ACCESS_TOKEN_KEY, ACCESS_TOKEN_DEFAULT);
  }

  public void setAccessToken(String accessToken) {
    SharedPreferences prefs = getSharedPreferences();
    prefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).commit();
  }

  public long getExpiresAt() {
    SharedPreferences prefs = getSharedPreferences();
    return prefs.getLong(EXPIRES_AT_KEY, EXPIRES_AT_DEFAULT);
  }

  /**
   * Expects an absolute time, not a lifetime; OAuth2InfoCache adds the current time before calling
   * this.
   */
  public void setExpiresAt(long expiresAt) {
    SharedPreferences prefs = getSharedPreferences();
    prefs.edit().putLong(EXPIRES_AT_KEY, expiresAt).commit();
  }
}
