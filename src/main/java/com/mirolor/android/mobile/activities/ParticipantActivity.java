/*
 * Shows the list of participants that the launching intent carries. onCreate reads that list,
 * enables the up button and starts the SDK bootstrap; once bootstrap completes, a
 * ParticipantsViewFragment is added with the list as its argument. The list field is the only
 * state shared between the two steps, and it is read before bootstrap is started.
 */
package com.mirolor.android.mobile.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.fragments.ParticipantsViewFragment;
import com.mirolor.android.mobile.utils.PersonInfo;

import java.util.ArrayList;

public class ParticipantActivity extends JiveActivityBase {

  /**
   * Holds the intent's "participants" extra; it stays null when the intent has no extras or no
   * such key, and is then handed to the fragment as null.
   */
  private ArrayList<PersonInfo> personInfos;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.participants);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("participants")) {
        personInfos = extras.getParcelableArrayList("participants");
      }
    }
    setupActionBar();
    // Perform the Jive Android SDK boot strap process
    bootStrapIfNecessary();
  }

  @Override
  protected void onBootStrapComplete() {
    loadParticipantsFragment();
  }

  protected void loadParticipantsFragment() {
    // Skips the add when the container already holds a fragment, such as one the fragment manager
    // restored after the activity was recreated, so a second copy is not stacked.
    if (getSupportFragmentManager().findFragmentById(R.id.participants_container) != null) {
      return;
    }
    Bundle args = new Bundle();
    // The fragment gets the list under the key "personInfos", which differs from the intent's
    // "participants" key.
    args.putParcelableArrayList("personInfos", personInfos);
    ParticipantsViewFragment participantsViewFragment = new ParticipantsViewFragment();
    participantsViewFragment.setArguments(args);
    // This uses add, not replace, so it only runs when the container holds no fragment yet.
    getSupportFragmentManager().beginTransaction().add(R.id.participants_container, participantsViewFragment).commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  private void setupActionBar() {
    ActionBar actionBar = getActionBar();

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      // Up acts like back, returning to whatever screen came before rather than to a fixed parent.
      case android.R.id.home: {
        // Pressed the up button in the action bar
        onBackPressed();
        break;
      }
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

}
