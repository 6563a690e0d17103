/*
 * Hosts SettingsFragment in its container, with an up button that just closes the activity.
 */
package com.mirolor.android.mobile.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.fragments.SettingsFragment;

/**
 * Shows the settings. Reachable before sign-in, so it loads no user data.
 */
public class SettingsActivity extends JiveActivityShakeListenerBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_fragment);
        setTitle(R.string.settings_activity_label);
        // The action bar may be absent under some themes.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On re-creation the fragment manager restores the existing fragment, so adding a new one
        // would stack two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container_layout, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to whichever screen opened settings, not to a fixed parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
