/*
 * Base for the app's fragments. It retains each instance across activity recreation, reports SDK
 * errors as a user message plus a log entry, and records an analytics screen view on every resume.
 * Subclasses choose the screen type, and returning null from getAnalyticsScreenType turns tracking
 * off through shouldLogAnalytics.
 */
package com.mirolor.android.mobile.fragments;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public abstract class JiveFragment extends Fragment implements IErrorView {
    protected final String TAG = getClass().getName();


    public JiveFragment() {
        // Retained instances keep their fields when the activity is recreated, so subclass models
        // and adapters survive while their views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void showError(JiveSDKException e) {
        // The on-screen message needs an attached activity; the error is still logged when the
        // fragment is detached.
        if (isAdded()) {
            MessageUtil.makeMessage(getActivity(), e.getLocalizedMessage());
        }
        JiveLogger.GENERIC_LOGGER.e(TAG, e, e.toString());
    }

    @Override
    public ViewGroup getErrorAttachViewGroup() {
        return null;
    }

    protected final JiveApplication getJiveApplication() {
        // getActivity is null before attach and after detach, so this may only be called while
        // attached.
        return (JiveApplication) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        logAnalytics();
    }

    private void logAnalytics() {
        if(shouldLogAnalytics()) {
            AnalyticsUtils.getInstance(getActivity()).trackScreen(getAnalyticsScreenType(), true);
        }
    }

    protected boolean shouldLogAnalytics() {
        return getAnalyticsScreenType() != null;
    }

    protected abstract AnalyticsUtils.ScreenType getAnalyticsScreenType();
}
