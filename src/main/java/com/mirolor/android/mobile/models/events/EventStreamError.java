/*
 * Event pairing an SDK exception from the activity stream with a flag marking whether scrolling
 * was under way.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class EventStreamError {
    public final JiveSDKException exception;
    public final boolean isScrolling;

    public EventStreamError(JiveSDKException ex, boolean isScrolling) {
        exception = ex;
        this.isScrolling = isScrolling;
    }
}
