package com.mirolor.android.mobile.interfaces;

import android.view.ViewGroup;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

/**
 * This interface represents an object that can display errors with view.
 */
public interface IErrorView {

    /**
     * Shows an error from the Jive SDK.
     *
     * @param e the error to be shown.
     */
    public void showError(JiveSDKException e);

    /**
     * @return the {@link android.view.ViewGroup} that the error view will be added to.
     */
    ViewGroup getErrorAttachViewGroup();
}
