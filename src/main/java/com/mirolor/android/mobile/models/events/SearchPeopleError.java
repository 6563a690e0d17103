/*
 * Event wrapping an SDK exception from a people search, stored as passed.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

public class SearchPeopleError {

    public final JiveSDKException exception;

    public SearchPeopleError(JiveSDKException exception) {
        this.exception = exception;
    }
}
