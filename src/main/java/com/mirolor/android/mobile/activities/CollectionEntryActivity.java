/*
 * Shows a list of collection entries. onCreate only asks for bootstrap, and all setup is done in
 * onBootStrapComplete: the action bar is set for up navigation, and a CollectionEntryPresenter is
 * wired to a CollectionEntryListModel, a layout, this activity and the launching intent.
 */
package com.mirolor.android.mobile.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.CollectionEntryLayout;
import com.mirolor.android.mobile.models.CollectionEntryListModel;
import com.mirolor.android.mobile.presenters.CollectionEntryPresenter;
import com.mirolor.android.mobile.utils.Destroyer;

public class CollectionEntryActivity extends JiveActivityBase {

  private CollectionEntryLayout layout;
  private CollectionEntryPresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bootStrapIfNecessary();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // presenter is assigned only in onBootStrapComplete, so Destroyer receives null if the
    // activity is destroyed before bootstrap finishes.
    Destroyer.destroy(presenter);
    super.onDestroy();
  }

  @Override
  protected void onBootStrapComplete() {
    // The same bus instance goes to both the model and the presenter, so both share it.
    LocalBus localBus = new LocalBus();
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    layout = new CollectionEntryLayout(this);
    presenter = new CollectionEntryPresenter(localBus, new CollectionEntryListModel(localBus, getIntent()), layout, this, getIntent());
  }

  @Override
  protected UpButtonStrategy getUpButtonStrategy() {
    // Up goes to the declared parent activity rather than acting like back.
    return UpButtonStrategy.HIERARCHY;
  }
}
