package com.mirolor.android.sdk.api.handlers;

import com.google.common.base.Optional;

import javax.annotation.Nullable;

/**
 * The last failure handler of a chain: hands the failure to the caller's handler, if there is one.
 */
public class DelegationHandler implements JiveHandler<Throwable> {

    private final Optional<JiveHandler<Throwable>> delegate;

    public DelegationHandler(Optional<JiveHandler<Throwable>> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handle(@Nullable Throwable t) {
        if (delegate.isPresent()) {
            delegate.get().handle(t);
        }
    }
}
