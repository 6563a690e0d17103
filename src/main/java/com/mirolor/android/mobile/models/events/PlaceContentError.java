/*
 * Event wrapping an SDK exception for place content, stored unchanged.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class PlaceContentError {
    public final JiveSDKException exception;

    public PlaceContentError(JiveSDKException ex) {
        exception = ex;
    }
}
