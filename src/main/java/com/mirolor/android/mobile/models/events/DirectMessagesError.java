/*
 * Event wrapping an SDK exception from direct message handling; the exception is stored unchanged.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class DirectMessagesError {

    public final JiveSDKException exception;

    public DirectMessagesError(JiveSDKException ex) {
        exception = ex;
    }
}
