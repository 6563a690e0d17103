/*
 * Inflates a frame holding one progress bar and lets callers show or hide it.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mirolor.android.mobile.R;

/**
 * The layout of the loading indicator
 *
 */
public class LoadingListViewIndicatorLayout extends FrameLayout {
    private ProgressBar progressBar;

    public LoadingListViewIndicatorLayout(final Context context) {
        super(context);
        initialize();
    }

    /**
     * Called from the constructor; progressBar is null until it runs.
     */
    protected void initialize() {
         inflate(getContext(), R.layout.loading_listview_indicator, this);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
       
    }

    /**
     * Shows the progress bar
     */
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Hides the progress bar
     */
    public void hideProgress() {
        // GONE frees the bar's layout space, unlike INVISIBLE, and showProgress restores it.
        progressBar.setVisibility(GONE);
    }
}
