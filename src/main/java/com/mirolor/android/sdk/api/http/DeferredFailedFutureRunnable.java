package com.mirolor.android.sdk.api.http;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AbstractFuture;

import javax.annotation.Nonnull;

/**
 * A DeferredFailedFutureRunnable is a future that can act as a Runnable and fail the future.
 * In theory this essentially adheres to the following contract:
 * <p/>
 * <code>
 * DeferredFailedFutureRunnable&lt;T&gt; deferredFailedFutureRunnable = new DeferredFailedFutureRunnable&lt;T&gt;(myThrowable);
 * deferredFailedFutureRunnable.run();
 * assertTrue(deferredFailedFutureRunnable.isDone());
 * // will throw an ExcecutionException
 * deferredFailedFutureRunnable.get();
 * </code>
 */
public final class DeferredFailedFutureRunnable<V> extends AbstractFuture<V> implements Runnable {
    private final Throwable failureMode;

    public DeferredFailedFutureRunnable(final @Nonnull Throwable failureMode) {
        this.failureMode = Preconditions.checkNotNull(failureMode);
    }

    /**
     * Runs the runnable and sets the Future specifed in the constructor to the
     * exception specfied in the constructor.
     */
    public void run() {
        setException(failureMode);
    }
}
