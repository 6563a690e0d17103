/*
 * Shows one place once the SDK bootstrap finishes. The bootstrap callback builds a model from the
 * launching intent, a layout and a presenter, which share a new local bus; the presenter also gets
 * one load-more scroll listener for each of the activity, content and people lists. Until then the
 * presenter is null, so follow and join taps do nothing and the menu is left as inflated. The
 * presenter prepares the menu, handles follow and join, and is destroyed with the activity.
 */
package com.mirolor.android.mobile.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.PlaceLayout;
import com.mirolor.android.mobile.models.PlaceModel;
import com.mirolor.android.mobile.presenters.PlacePresenter;
import com.mirolor.android.mobile.presenters.factory.FollowingPresenterFactory;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.sdk.api.JiveConnectionIon;

/**
 * Displays a single place with its activity, content and people.
 */
public class PlaceActivity extends JiveActivityBase {

  /**
   * All five fields are set only in onBootStrapComplete and stay null before it runs.
   */
  private JiveConnectionIon connectionIon;
  private PlaceModel model;
  private LocalBus localBus;
  private PlaceLayout layout;
  private PlacePresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);

    // Perform the Jive Android SDK boot strap process
    bootStrapIfNecessary();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    // Three menu resources are merged into one menu in this order: join, main, follow.
    inflater.inflate(R.menu.place_join, menu);
    inflater.inflate(R.menu.main, menu);
    inflater.inflate(R.menu.follow, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Null before bootstrap completes; the menu items then keep their inflated state.
    if (presenter != null) {
      presenter.prepareOptionsMenu(menu);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Follow and join count as handled even while the presenter is null, so a tap before bootstrap
    // is swallowed; every other item goes to the base class.
    boolean result = true;
    if (R.id.action_follow == item.getItemId()) {
      if (presenter != null) {
        presenter.followPressed();
      }
    } else if (R.id.action_place_join == item.getItemId()) {
      if (presenter != null) {
        presenter.joinLeavePressed();
      }
    } else {
      result = super.onMenuItemSelected(featureId, item);
    }
    return result;
  }

  @Override
  protected void onBootStrapComplete() {
    connectionIon = JiveConnectionIon.getInstance(this);
    localBus = new LocalBus();
    // The model takes the launching intent, which is where the place to show comes from.
    model = new PlaceModel(localBus, connectionIon, intentUtils, new UrlHandler(this), getIntent(), userCache);
    layout = new PlaceLayout(this);
    // Each LoadingMoreScrollListener wraps the model's facilitator for one list: activity, content
    // or people.
    presenter = new PlacePresenter(localBus,
            new FollowingPresenterFactory(),
            new LoadingMoreScrollListener(model.getActivityLoadingMoreFacilitator()),
            new LoadingMoreScrollListener(model.getContentLoadingMoreFacilitator()),
            new LoadingMoreScrollListener(model.getPeopleLoadingMoreFacilitator()),
            this,
            layout, model, this);
  }

  @Override
  protected UpButtonStrategy getUpButtonStrategy() {
    // Up behaves like back.
    return UpButtonStrategy.BACK;
  }

  @Override
  protected void onDestroy() {
    // Tears the presenter down before the base class finishes destroying the activity.
    Destroyer.destroy(presenter);
    super.onDestroy();
  }

  @Override
  public ViewGroup getErrorAttachViewGroup() {
    // Reads layout, which is null until bootstrap completes.
    return layout.getErrorAttachViewGroup();
  }

}
