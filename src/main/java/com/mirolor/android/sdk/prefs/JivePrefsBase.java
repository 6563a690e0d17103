/*
 * Shared base for the preference wrappers; it holds one SharedPreferences instance and can clear
 * every key in it with a synchronous commit.
 */
package com.mirolor.android.sdk.prefs;

import android.content.SharedPreferences;

public class JivePrefsBase {
  private final SharedPreferences sharedPreferences;

  protected JivePrefsBase(SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

  public void clear() {
    sharedPreferences.edit().clear().commit();
  }

  public SharedPreferences getSharedPreferences() {
    return sharedPreferences;
  }
}
