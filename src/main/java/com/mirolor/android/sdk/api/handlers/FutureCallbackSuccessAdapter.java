/*
 * Lets a Guava FutureCallback act as a result handler: each value, null included, goes straight to
 * its onSuccess.
 */
package com.mirolor.android.sdk.api.handlers;

import com.google.common.util.concurrent.FutureCallback;

import javax.annotation.Nullable;

/**
 * Hands a result to a callback's onSuccess.
 */
public class FutureCallbackSuccessAdapter<E> implements JiveHandler<E> {

    private final FutureCallback<E> callback;

    public FutureCallbackSuccessAdapter(FutureCallback<E> callback) {
        this.callback = callback;
    }

    @Override
    public void handle(@Nullable E e) {
        callback.onSuccess(e);
    }
}
