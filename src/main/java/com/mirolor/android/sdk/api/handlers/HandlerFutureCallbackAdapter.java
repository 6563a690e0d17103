package com.mirolor.android.sdk.api.handlers;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;

import javax.annotation.Nullable;

/**
 * A future's callback that hands success to the success handler, if there is one, and failure to
 * the failure handler.
 */
public class HandlerFutureCallbackAdapter<I> implements FutureCallback<I> {

    private final Optional<JiveHandler<I>> successHandler;
    private final JiveHandler<Throwable> failureHandler;

    public HandlerFutureCallbackAdapter(Optional<JiveHandler<I>> successHandler, JiveHandler<Throwable> failureHandler) {
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public void onSuccess(@Nullable I result) {
        if (successHandler.isPresent()) {
            successHandler.get().handle(result);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        failureHandler.handle(t);
    }
}
