/*
 * Shows one person's profile after the SDK bootstrap finishes. onCreate only enables the up button
 * and starts bootstrap. The bootstrap callback builds the layout, sets it as the content view, and
 * wires it to a ProfileModel built from the launching intent through a presenter and a new local
 * bus. The presenter both prepares and handles the follow menu item and is destroyed with the
 * activity; a profile-info screen view is tracked once setup is done.
 */
package com.mirolor.android.mobile.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.layouts.ProfileViewLayout;
import com.mirolor.android.mobile.models.ProfileModel;
import com.mirolor.android.mobile.presenters.ProfileViewPresenter;
import com.mirolor.android.mobile.presenters.factory.FollowingPresenterFactory;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.UrlHandler;

/**
 * Displays profile information of a single Person.
 */
public class ProfileViewActivity extends JiveActivityBase {

  /**
   * Set only in onBootStrapComplete; presenter is null before that.
   */
  private LocalBus localBus;
  private ProfileViewPresenter presenter;
  private UrlHandler urlHandler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    bootStrapIfNecessary();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main, menu);
    inflater.inflate(R.menu.follow, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The follow item comes from the follow menu inflated in onCreateOptionsMenu and is passed to
    // the presenter along with the app resources.
    MenuItem followMenuItem = menu.findItem(R.id.action_follow);
    if (presenter != null) {
      presenter.prepareFollowMenuItem(getResources(), followMenuItem);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Follow counts as handled even before bootstrap, when the presenter is null and the tap does
    // nothing.
    boolean result = true;
    if (R.id.action_follow == item.getItemId()) {
      if (presenter != null) {
        presenter.followPressed();
      }
    } else {
      result = super.onMenuItemSelected(featureId, item);
    }
    return result;
  }

  @Override
  protected void onBootStrapComplete() {
    localBus = new LocalBus();
    urlHandler = new UrlHandler(this);
    ProfileViewLayout layout = new ProfileViewLayout(this);
    // onCreate sets no content view, so the screen has no profile layout until this point.
    setContentView(layout);
    getActionBar().setDisplayShowTitleEnabled(true);
    presenter =
        new ProfileViewPresenter(this,
            new FollowingPresenterFactory(),
            localBus,
            new ProfileModel(this, localBus,
                jiveConnectionIon,
                new ImageLoader(this),
                intentUtils,
                urlHandler, getIntent()),
            layout, this);
    AnalyticsUtils.getInstance(this).trackScreen(AnalyticsUtils.ScreenType.PROFILE_INFO, true);
  }

  @Override
  protected UpButtonStrategy getUpButtonStrategy() {
    // Up acts like back.
    return UpButtonStrategy.BACK;
  }

  @Override
  protected void onDestroy() {
    // Tears the presenter down before the base class finishes destroying the activity.
    Destroyer.destroy(presenter);
    super.onDestroy();
  }

}
