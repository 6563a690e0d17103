/*
 * Stores settings about the connected community in a private preference file: current and official
 * URLs, SSO flags, and the server version and product type. Each getter reads straight from
 * SharedPreferences, with a default that applies only when the key is absent. Each setter writes
 * its one key with commit, which writes to storage on the calling thread before returning. One
 * instance is created lazily and shared.
 */
package com.mirolor.android.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import javax.annotation.Nonnull;

public class CommunityInfoPrefs extends JivePrefsBase {
  /**
   * This is the file name passed to getSharedPreferences; renaming it would leave values saved
   * under the old name unread.
   */
  protected static final String PREFS_NAME = "CommunityInfoPrefs";

  protected static final String CURRENT_JIVE_URL_KEY = "currentJiveUrl";
  /**
   * The empty-string defaults let callers test for "not set" without null checks.
   */
  protected static final String CURRENT_JIVE_URL_DEFAULT = "";

  protected static final String OFFICIAL_JIVE_URL_KEY = "officialJiveUrl";
  protected static final String OFFICIAL_JIVE_URL_DEFAULT = "";

  protected static final String USE_SSO_KEY = "useSSO";
  /**
   * Both SSO flags read as false until a value is stored.
   */
  protected static final boolean USE_SSO_DEFAULT = false;

  protected static final String SHOULD_OBTAIN_OAUTH_AFTER_SSO_KEY = "shouldObtainOAuthAfterSSO";
  protected static final boolean SHOULD_OBTAIN_OAUTH_AFTER_SSO_DEFAULT = false;

  protected static final String JIVE_VERSION_KEY = "jiveVersion";
  protected static final String JIVE_VERSION_DEFAULT = "";

  protected static final String JIVE_PRODUCT_TYPE_KEY = "jiveProductType";
  protected static final String JIVE_PRODUCT_TYPE_DEFAULT = "";

  private static CommunityInfoPrefs SINGLETON;

  private CommunityInfoPrefs(SharedPreferences preferences) {
    super(preferences);
  }

  /**
   * Returns a singleton instance of the CommunityInfoPrefs. Returned class can be used to retrieve (and modify) community info preferences.
   * Preferences for appName, appBuildNumber, appVersion and appId can be found in JiveClientPrefs
   */
  public static synchronized CommunityInfoPrefs getInstance(Context context) {
    // Only the first context is used; later calls return the cached instance whatever context they
    // pass.
    if(SINGLETON == null)
      SINGLETON = new CommunityInfoPrefs(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));

    return SINGLETON;
  }

  public String getCurrentJiveUrl() {
    SharedPreferences preferences = getSharedPreferences();
    // Returns "" when no URL has been stored.
    return preferences.getString(CURRENT_JIVE_URL_KEY, CURRENT_JIVE_URL_DEFAULT);
  }

  public void setCurrentJiveUrl(String jiveUrl) {
    SharedPreferences preferences = getSharedPreferences();
    // Overwrites any earlier current URL. The official URL is kept under its own key, so the two
    // values can differ.
    preferences.edit().putString(CURRENT_JIVE_URL_KEY, jiveUrl).commit();
  }

  public String getOfficialJiveUrl() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(OFFICIAL_JIVE_URL_KEY, OFFICIAL_JIVE_URL_DEFAULT);
  }

  public void setOfficialJiveUrl(String jiveUrl) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(OFFICIAL_JIVE_URL_KEY, jiveUrl).commit();
  }

  public boolean getUseSSO() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getBoolean(USE_SSO_KEY, USE_SSO_DEFAULT);
  }

  public void setUseSSO(boolean useSSO) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putBoolean(USE_SSO_KEY, useSSO).commit();
  }

  public boolean getShouldObtainOAuthAfterSSO() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getBoolean(SHOULD_OBTAIN_OAUTH_AFTER_SSO_KEY, SHOULD_OBTAIN_OAUTH_AFTER_SSO_DEFAULT);
  }

  public void setShouldObtainOAuthAfterSSO(boolean shouldObtainOauthAfterSSO) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putBoolean(SHOULD_OBTAIN_OAUTH_AFTER_SSO_KEY, shouldObtainOauthAfterSSO).commit();
  }

  /**
   * Gets the stored Jive version.
   * @return the jive version or an empty string if none is stored
   */
  @Nonnull
  public String getJiveVersion() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(JIVE_VERSION_KEY, JIVE_VERSION_DEFAULT);
  }

  public void setJiveVersion(String jiveVersion) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(JIVE_VERSION_KEY, jiveVersion).commit();
  }

  /**
   * Gets the stored Jive product type.
   * @return the jive product type or an empty string if none is stored
   */
  @Nonnull
  public String getJiveProductType() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(JIVE_PRODUCT_TYPE_KEY, JIVE_PRODUCT_TYPE_DEFAULT);
  }

  public void setJiveProductType(String productType) {
    SharedPreferences preferences = getSharedPreferences();
    // Like the other setters, this replaces only its own key and leaves the rest of the file
    // intact; clear in JivePrefsBase removes everything.
    preferences.edit().putString(JIVE_PRODUCT_TYPE_KEY, productType).commit();
  }
}
