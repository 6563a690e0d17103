/*
 * Hosts the bug report screen. It extends plain Activity, so there is no bootstrap step. onCreate
 * builds a BugReportModel from the optional screenshot Uri extra, the client prefs and the
 * application's persistent cookie store, then hands the model and a new layout to a
 * BugReportPresenter. onDestroy passes the presenter to Destroyer.
 */
package com.mirolor.android.mobile.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.layouts.BugReportLayout;
import com.mirolor.android.mobile.models.BugReportModel;
import com.mirolor.android.mobile.presenters.BugReportPresenter;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

public class BugReportActivity extends Activity {

    BugReportPresenter presenter;
    private JiveClientPrefs jiveClientPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelableExtra returns null when the extra is absent, so the model can receive a
        // null screenshot Uri.
        Uri screenshotUri = getIntent().getParcelableExtra("screenshotUri");
        jiveClientPrefs = JiveClientPrefs.getInstance(this);
        BugReportModel model = new BugReportModel(this, screenshotUri, jiveClientPrefs, ((JiveApplication) getApplication()).getPersistentCookieStore());
        BugReportLayout layout = new BugReportLayout(this);
        this.presenter = new BugReportPresenter(this, model, layout);

    }

    @Override
    public void onDestroy() {
        Destroyer.destroy(presenter);
        super.onDestroy();
    }
}
