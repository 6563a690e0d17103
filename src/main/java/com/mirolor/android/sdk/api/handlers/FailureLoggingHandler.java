/*
 * Writes a warning naming the failed core call, with the throwable attached, then always passes
 * the throwable on unchanged. Logging never stops the chain.
 */
package com.mirolor.android.sdk.api.handlers;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.sdk.core.JiveCoreCallable;

import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

/**
 * Logs a failed core call before its failure goes on.
 */
public class FailureLoggingHandler implements JiveHandler<Throwable> {

    /**
     * An instance field, so a subclass logs under its own class name.
     */
    private final String TAG = getClass().getName();
    private final JiveCoreCallable<?> callable;
    private final JiveHandler<Throwable> next;

    public FailureLoggingHandler(JiveCoreCallable<?> callable, JiveHandler<Throwable> next) {
        this.callable = callable;
        this.next = next;
    }

    @Override
    public void handle(@Nullable Throwable t) {
        // Cancellation is skipped because it is not a failure worth a warning, but it is still
        // forwarded.
        if (!(t instanceof CancellationException)) {
            JiveLogger.GENERIC_LOGGER.w(TAG, t, "%s failed", callable);
        }
        next.handle(t);
    }
}
