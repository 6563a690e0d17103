/*
 * Event wrapping an SDK exception for place people, stored unchanged.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class PlacePeopleError {
    public final JiveSDKException exception;

    public PlacePeopleError(JiveSDKException ex) {
        exception = ex;
    }
}
