/*
 * Event wrapping an SDK exception for place activity, stored unchanged.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class PlaceActivityError {
    public final JiveSDKException exception;

    public PlaceActivityError(JiveSDKException ex) {
        exception = ex;
    }
}
