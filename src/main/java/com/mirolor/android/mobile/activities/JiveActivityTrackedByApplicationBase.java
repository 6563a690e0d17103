package com.mirolor.android.mobile.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mirolor.android.mobile.JiveApplication;

/**
 * Base of the app's activities: while resumed, an activity is the application's current activity,
 * on which messages and dialogs are shown.
 */
public abstract class JiveActivityTrackedByApplicationBase extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((JiveApplication) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        JiveApplication application = (JiveApplication) getApplication();
        if (application.getCurrentActivity() == this) {
            application.setCurrentActivity(null);
        }
        super.onPause();
    }
}
