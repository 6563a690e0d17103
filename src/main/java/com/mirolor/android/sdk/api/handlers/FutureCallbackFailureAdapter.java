/*
 * Ends a failure chain by calling the wrapped FutureCallback's onFailure with the throwable as
 * received, null included.
 */
package com.mirolor.android.sdk.api.handlers;

import com.google.common.util.concurrent.FutureCallback;

import javax.annotation.Nullable;

/**
 * Hands a failure to a callback's onFailure.
 */
public class FutureCallbackFailureAdapter implements JiveHandler<Throwable> {

    private final FutureCallback<?> callback;

    public FutureCallbackFailureAdapter(FutureCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void handle(@Nullable Throwable t) {
        callback.onFailure(t);
    }
}
