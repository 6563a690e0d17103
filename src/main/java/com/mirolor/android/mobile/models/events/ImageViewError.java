/*
 * Event wrapping an SDK exception for the image view, stored as passed.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import javax.annotation.Nonnull;

public class ImageViewError {
    @Nonnull
    public final JiveSDKException exception;

    public ImageViewError(@Nonnull JiveSDKException exception) {
        this.exception = exception;
    }
}
