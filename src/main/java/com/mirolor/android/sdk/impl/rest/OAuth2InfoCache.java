/*
 * Caches OAuth2 token state in OAuth2Prefs and refreshes it on demand. Expiry is stored as
 * absolute seconds since the epoch: updateWithToken converts the server's relative lifetime, and
 * tokenNeedsRefreshing compares the stored value with the clock, allowing a margin. All public
 * instance methods are synchronized on the one shared instance. As a result, the check followed by
 * a refresh in getAccessTokenInfoAndRefreshInline cannot interleave with another refresh or
 * update.
 */
package com.mirolor.android.sdk.impl.rest;

import android.content.Context;
import android.text.TextUtils;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.prefs.OAuth2Prefs;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;

public class OAuth2InfoCache {
  private static OAuth2InfoCache SINGLETON;

  @Nonnull
  private final OAuth2Prefs oAuth2Prefs;

  @Nonnull
  private final Context context;

  @Nonnull
  JiveApplication jiveApplication;

  private OAuth2InfoCache(@Nonnull Context context) {
    this.context = context;

    oAuth2Prefs = OAuth2Prefs.getInstance(context);
    jiveApplication = JiveApplication.getInstance();
  }

  public synchronized AccessTokenInfo getAccessTokenInfo() {
    return new AccessTokenInfo(oAuth2Prefs.getTokenType(), oAuth2Prefs.getAccessToken());
  }

  /**
   * Concurrent callers queue on the lock. Once one caller has refreshed, the next sees the new
   * expiry and skips the network call.
   */
  public synchronized AccessTokenInfo getAccessTokenInfoAndRefreshInline() throws JiveSDKException {
    if(tokenNeedsRefreshing())
      refreshToken();

    return new AccessTokenInfo(oAuth2Prefs.getTokenType(), oAuth2Prefs.getAccessToken());
  }

  /**
   * Treats the token as due 60 seconds before it expires. Example: with expiresAt 1000, time 940
   * gives 940 <= 940, so true, and time 939 gives false. With no stored expiry the default 0 makes
   * this always true.
   */
  public synchronized boolean tokenNeedsRefreshing() {
    long currentTime = getTimeSinceEpochInSeconds();

    long expiresAt = oAuth2Prefs.getExpiresAt();
    return (expiresAt-60) <= currentTime;
  }

  protected long getTimeSinceEpochInSeconds() {
    return System.currentTimeMillis()/1000;
  }

  public synchronized void clear() {
    oAuth2Prefs.clear();
  }

  public synchronized boolean isReadyForUse() {
    String refreshToken = oAuth2Prefs.getRefreshToken();
    return !TextUtils.isEmpty(refreshToken);
  }

  public synchronized boolean hasAccessToken() {
    String accessToken = oAuth2Prefs.getAccessToken();
    return !TextUtils.isEmpty(accessToken);
  }

  public synchronized String getRefreshToken() {
    return oAuth2Prefs.getRefreshToken();
  }

  public synchronized String getAccessToken() {
    return oAuth2Prefs.getAccessToken();
  }

  public synchronized String getTokenType() {
    return oAuth2Prefs.getTokenType();
  }

  public synchronized TokenEntity getTokenEntity() {
    String accessToken = oAuth2Prefs.getAccessToken();
    long expiresAt = oAuth2Prefs.getExpiresAt();
    String refreshToken = oAuth2Prefs.getRefreshToken();
    String tokenType = oAuth2Prefs.getTokenType();
    TokenEntity result = null;

    if (accessToken != null && refreshToken != null && tokenType != null) {
      result = new TokenEntity();
      result.setAccessToken(accessToken);
      // The expiresIn field receives the stored absolute expiry, cast to int, not a remaining
      // lifetime.
      result.setExpiresIn((int) expiresAt);
      result.setRefreshToken(refreshToken);
      result.setTokenType(tokenType);
    }

    return result;
  }

  /**
   * Blocks the calling thread on the future. When the failure has a cause, that cause is wrapped,
   * so callers see the underlying error rather than the ExecutionException wrapper.
   */
  public synchronized void refreshToken() throws JiveSDKException {
    JiveConnectionIon ion = JiveConnectionIon.getInstance(context);
    TokenEntity newtokenEntity;

    try {
      newtokenEntity = ion.refreshToken(oAuth2Prefs.getRefreshToken()).get();
    } catch (ExecutionException ex) {
      Throwable cause = ex.getCause();

      if (cause != null) {
        throw new JiveSDKException(cause);
      } else {
        throw new JiveSDKException(ex);
      }
    } catch (InterruptedException e) {
      throw new JiveSDKException(e);
    }

    updateWithToken(newtokenEntity);
  }

  protected void saveToken(TokenEntity loginEntity, long expiresAtAbsolute) {
    oAuth2Prefs.setAccessToken(loginEntity.getAccessToken());
    oAuth2Prefs.setRefreshToken(loginEntity.getRefreshToken());
    oAuth2Prefs.setTokenType(loginEntity.getTokenType());

    oAuth2Prefs.setExpiresAt(expiresAtAbsolute);
  }

  public synchronized void updateWithToken(TokenEntity loginEntity) {
    // Example: at time 1000 with expiresIn 3600, the stored expiry is 4600. Cookies are cleared
    // before the new tokens are saved.
    long expiresAtAbsolute = getTimeSinceEpochInSeconds() + loginEntity.getExpiresIn();

    clearCookies();

    saveToken(loginEntity, expiresAtAbsolute);
  }

  private void clearCookies() {
    jiveApplication.clearCookies();
  }

  /**
   * Only the first caller's context is kept; every later call returns that same instance.
   */
  public static synchronized OAuth2InfoCache getInstance(Context context) {
    if(SINGLETON == null)
      SINGLETON = new OAuth2InfoCache(context);

    return SINGLETON;
  }
}
