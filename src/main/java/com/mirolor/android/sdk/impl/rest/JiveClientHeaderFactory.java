/*
 * Builds the value of a client-identification header as a Base64-encoded JSON object describing
 * the app and the device. The constructor fills the fixed parts once: app id and version from
 * JiveClientPrefs, plus device platform, OS release and request origin. It also registers for
 * preference changes, so later edits to the app id or version are copied into the same header
 * object. createJiveClientHeader then refreshes only the connection type from the active network,
 * serializes the object with Gson and encodes the result.
 */
package com.mirolor.android.sdk.impl.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class JiveClientHeaderFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
  private JiveClientPrefs jiveClientPrefs;
  protected JiveClientHeader jiveClientHeader;
  protected ConnectivityManager connectivityManager;

  private Gson gson;

  public JiveClientHeaderFactory(Context context) {
    gson = new Gson();

    jiveClientHeader = new JiveClientHeader();
    jiveClientPrefs = JiveClientPrefs.getInstance(context);
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Opens the same preference file name that JiveClientPrefs uses, so values written through
    // JiveClientPrefs reach onSharedPreferenceChanged.
    SharedPreferences preferences = context.getSharedPreferences("JiveClientPrefs", Context.MODE_PRIVATE);
    preferences.registerOnSharedPreferenceChangeListener(this);

    // These fallbacks apply only when the key is absent; a stored empty string is used as is.
    jiveClientHeader.setAppId(jiveClientPrefs.getAppID("Jive for Android SDK"));
    jiveClientHeader.setAppVersion(jiveClientPrefs.getAppVersion("1.0"));

    JiveClientHeader.AppSpec appSpec = jiveClientHeader.getAppSpec();
    appSpec.setDevicePlatform(getDevicePlatform(Build.MODEL, Build.MANUFACTURER));
    appSpec.setDeviceVersion(Build.VERSION.RELEASE);
    appSpec.setRequestOrigin("Android Native");
  }

  public String createJiveClientHeader() {
    // The connection type is rewritten on each call because the network can change between
    // requests, while the rest of the header is reused. Example: a mobile network with type name
    // MOBILE and subtype name LTE gives "MOBILE:LTE". Wi-Fi, whose subtype is
    // NETWORK_TYPE_UNKNOWN, gives just "WIFI", and no active network gives "Unknown".
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo != null) {
      StringBuilder connectionTypeBuilder = new StringBuilder();
      connectionTypeBuilder.append(networkInfo.getTypeName());
      if (networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_UNKNOWN)
        connectionTypeBuilder.append(":").append(networkInfo.getSubtypeName());

      jiveClientHeader.getAppSpec().setConnectionType(
        connectionTypeBuilder.toString());
    } else {
      jiveClientHeader.getAppSpec().setConnectionType("Unknown");
    }

    // Gson writes the App-ID, App-Version and App-Spec keys from the annotations and writes the
    // AppSpec fields under their Java names. NO_WRAP keeps the Base64 text on one line so it fits
    // in a single header value.
    String value = gson.toJson(jiveClientHeader);
    return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
  }

  /**
   * Avoids naming the manufacturer twice, and the prefix check ignores case. Example: model "ABC
   * One" with manufacturer "abc" stays "ABC One", while model "One" with manufacturer "ABC"
   * becomes "ABC One".
   */
  protected String getDevicePlatform(String model, String manufacturer) {
    String platform;
    if (model.toLowerCase().startsWith(manufacturer.toLowerCase()))
      platform = model;
    else
      platform = manufacturer + " " + model;

    return platform;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the app id and version keys are copied into the header; changes to other keys in the
    // file are ignored.
    if (key.equalsIgnoreCase(jiveClientPrefs.getAppIDKey())) {
      jiveClientHeader.setAppId(jiveClientPrefs.getAppID("Jive for Android SDK"));
    } else if (key.equalsIgnoreCase(jiveClientPrefs.getAppVersionKey())) {
      jiveClientHeader.setAppVersion(jiveClientPrefs.getAppVersion("1.0"));
    }
  }

  protected static class JiveClientHeader {
    @SerializedName("App-ID")
    private String appId;

    @SerializedName("App-Version")
    private String appVersion;

    @SerializedName("App-Spec")
    private AppSpec appSpec;

    public JiveClientHeader() {
      appSpec = new AppSpec();
    }

    protected String getAppId() {
      return appId;
    }

    protected void setAppId(String appId) {
      this.appId = appId;
    }

    protected String getAppVersion() {
      return appVersion;
    }

    protected void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
    }

    protected AppSpec getAppSpec() {
      return appSpec;
    }

    protected void setAppSpec(AppSpec appSpec) {
      this.appSpec = appSpec;
    }

    protected static class AppSpec {
      private String requestOrigin;
      private String connectionType;
      private String devicePlatform;
      private String deviceVersion;

      protected String getRequestOrigin() {
        return requestOrigin;
      }

      protected void setRequestOrigin(String requestOrigin) {
        this.requestOrigin = requestOrigin;
      }

      protected String getConnectionType() {
        return connectionType;
      }

      protected void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
      }

      protected String getDevicePlatform() {
        return devicePlatform;
      }

      protected void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
      }

      protected String getDeviceVersion() {
        return deviceVersion;
      }

      protected void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
      }
    }
  }
}
