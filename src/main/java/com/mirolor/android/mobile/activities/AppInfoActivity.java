/*
 * Shows the app information screen. onCreate sets up the action bar for up navigation and builds
 * an AppInfoLayout whose help callback opens the help URL string resource with ACTION_VIEW. It
 * then fills the layout from the cached user, the authentication type in use, the client prefs and
 * the current Jive URL.
 */
package com.mirolor.android.mobile.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.AppInfoLayout;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;

public class AppInfoActivity extends JiveActivityBase {

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    JiveAuthHeader jiveAuthHeader = new JiveAuthHeader(this);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    final AppInfoLayout appInfoLayout = new AppInfoLayout(this);
    appInfoLayout.setCallbacks(new AppInfoLayout.AppInfoLayoutCallbacks() {
      @Override public void onShowHelp() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_info_help_url)));
        startActivity(browseIntent);
      }
    });
    setContentView(appInfoLayout);
    appInfoLayout.refresh(userCache.getUser(), jiveAuthHeader.authenticationTypeInUse(), jiveClientPrefs, getCurrentJiveUrl());
  }

  /**
   * Nothing here waits on bootstrap; the whole screen is built in onCreate.
   */
  @Override
  protected void onBootStrapComplete() {
  }

  @Override
  protected UpButtonStrategy getUpButtonStrategy() {
    // Up acts like back rather than moving to a declared parent.
    return UpButtonStrategy.BACK;
  }
}
