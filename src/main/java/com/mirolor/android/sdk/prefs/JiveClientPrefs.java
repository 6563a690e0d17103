/*
 * Holds app-level client settings in one preference file: app name, build number, version and id,
 * log levels, a TLS verification switch and notification options. Getters return the stored value,
 * or a default when the key is absent. Setters write one key and commit synchronously. The version
 * and id getters also accept a caller-supplied default. The keys for those two are exposed so a
 * change listener on the same file, such as JiveClientHeaderFactory, can tell which value changed.
 */
package com.mirolor.android.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import javax.annotation.Nonnull;

public class JiveClientPrefs extends JivePrefsBase {
  /**
   * JiveClientHeaderFactory opens this file by the same literal name, so the two strings must stay
   * equal.
   */
  protected static final String PREFS_NAME = "JiveClientPrefs";

  protected static final String APP_NAME_KEY = "appName";
  protected static final String APP_NAME_DEFAULT = "";

  protected static final String APP_BUILD_NUMBER_KEY = "appBuildNumber";
  protected static final String APP_BUILD_NUMBER_DEFAULT = "";

  protected static final String APP_VERSION_KEY = "appVersion";
  protected static final String APP_VERSION_DEFAULT = "";

  /**
   * JiveClientHeaderFactory gets this key through getAppIDKey and compares changed keys against it
   * case-insensitively.
   */
  protected static final String APP_ID_KEY = "appID";
  protected static final String APP_ID_DEFAULT = "";

  protected static final String GENERIC_LOG_LEVEL_KEY = "genericLogLevel";
  /**
   * Both log levels default to the text WARNING when unset.
   */
  protected static final String GENERIC_LOG_LEVEL_DEFAULT = "WARNING";

  protected static final String AUTHENTICATION_LOG_LEVEL_KEY = "authenticationLogLevel";
  protected static final String AUTHENTICATION_LOG_LEVEL_DEFAULT = "WARNING";

  protected static final String DISABLE_TLS_VERIFICATION_KEY = "disableTlsVerification";
  /**
   * getDisableTlsVerification returns false until a value is stored.
   */
  protected static final boolean DISABLE_TLS_VERIFICATION_DEFAULT = false;

  protected static final String NOTIFICATIONS_ENABLED_KEY = "notificationsEnabled";
  /**
   * Notifications start enabled, while vibration starts off and the sound is an empty string.
   */
  protected static final boolean NOTIFICATIONS_ENABLED_DEFAULT = true;

  protected static final String NOTIFICATIONS_VIBRATE_KEY= "notificationsVibrate";
  protected static final boolean NOTIFICATIONS_VIBRATE_DEFAULT = false;

  protected static final String NOTIFICATION_SOUND_KEY = "notificationSound";
  protected static final String NOTIFICATION_SOUND_DEFAULT = "";

  private static JiveClientPrefs SINGLETON;

  private JiveClientPrefs(SharedPreferences prefs) {
    super(prefs);
  }

  /**
   * @param context The app's context
   * @return singleton JiveClientPrefs instance
   */
  public synchronized static JiveClientPrefs getInstance(@Nonnull Context context) {
    if(SINGLETON == null)
      SINGLETON = new JiveClientPrefs(context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS));

    return SINGLETON;
  }

  /**
   * Uses the empty-string default; JiveClientHeaderFactory calls the overload instead so it can
   * supply "1.0".
   */
  public String getAppVersion() {
    return getAppVersion(APP_VERSION_DEFAULT);
  }

  public String getAppVersion(String defaultValue) {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(APP_VERSION_KEY, defaultValue);
  }

  public void setAppVersion(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(APP_VERSION_KEY, value).commit();
  }

  public String getAppBuildNumber() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(APP_BUILD_NUMBER_KEY, APP_BUILD_NUMBER_DEFAULT);
  }

  public void setAppBuildNumber(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(APP_BUILD_NUMBER_KEY, value).commit();
  }

  public String getAppName() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(APP_NAME_KEY, APP_NAME_DEFAULT);
  }

  public void setAppName(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(APP_NAME_KEY, value).commit();
  }

  public String getAppID() {
    return getAppID(APP_ID_DEFAULT);
  }

  /**
   * The supplied default is returned only when the key is missing, not when an empty string was
   * stored.
   */
  public String getAppID(String defaultValue) {
    SharedPreferences preferences = getSharedPreferences();

    return preferences.getString(APP_ID_KEY, defaultValue);
  }

  public void setAppID(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(APP_ID_KEY, value).commit();
  }

  public boolean getDisableTlsVerification() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getBoolean(DISABLE_TLS_VERIFICATION_KEY, DISABLE_TLS_VERIFICATION_DEFAULT);
  }

  public void setDisableTlsVerification(boolean value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putBoolean(DISABLE_TLS_VERIFICATION_KEY, value).commit();
  }

  public boolean getNotificationsEnabled() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getBoolean(NOTIFICATIONS_ENABLED_KEY, NOTIFICATIONS_ENABLED_DEFAULT);
  }

  public void setNotificationsEnabled(boolean value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putBoolean(NOTIFICATIONS_ENABLED_KEY, value).commit();
  }

  public boolean getNotificationsVibrate() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getBoolean(NOTIFICATIONS_VIBRATE_KEY, NOTIFICATIONS_VIBRATE_DEFAULT);
  }

  public void setNotificationsVibrate(boolean value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putBoolean(NOTIFICATIONS_VIBRATE_KEY, value).commit();
  }

  public String getNotificationSound() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(NOTIFICATION_SOUND_KEY, NOTIFICATION_SOUND_DEFAULT);
  }

  public void setNotificationSound(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(NOTIFICATION_SOUND_KEY, value).commit();
  }

  /**
   * Stored as free text; nothing here checks it against a fixed set of level names.
   */
  public String getAuthenticationLogLevel() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(AUTHENTICATION_LOG_LEVEL_KEY, AUTHENTICATION_LOG_LEVEL_DEFAULT);
  }

  public void setAuthenticationLogLevel(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(AUTHENTICATION_LOG_LEVEL_KEY, value).commit();
  }

  public String getGenericLogLevel() {
    SharedPreferences preferences = getSharedPreferences();
    return preferences.getString(GENERIC_LOG_LEVEL_KEY, GENERIC_LOG_LEVEL_DEFAULT);
  }

  public void setGenericLogLevel(String value) {
    SharedPreferences preferences = getSharedPreferences();
    preferences.edit().putString(GENERIC_LOG_LEVEL_KEY, value).commit();
  }

  /**
   * Exposes the key, not the value, so listeners can match the key passed to
   * onSharedPreferenceChanged.
   */
  public String getAppIDKey() {
    return APP_ID_KEY;
  }

  public String getAppVersionKey() {
    return APP_VERSION_KEY;
  }
}
