/*
 * Delivers the outcome of one HTTP call to a FutureCallback. A result with no exception goes to
 * onSuccess, and an exception that is already a JiveSDKException goes straight to onFailure. Any
 * other exception is handed, with the context and log message, to HttpThrowableProcessor, which
 * reports it through the same callback.
 */
package com.mirolor.android.sdk.api.http;

import android.content.Context;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.FutureCallback;

import javax.annotation.Nonnull;

class CallbackHandler<R> {
    @Nonnull
    private final FutureCallback<? super R> callback;
    @Nonnull
    private final HttpThrowableProcessor httpThrowableProcessor;
    @Nonnull
    private final Context context;
    @Nonnull
    private final String logMessage;

    public CallbackHandler(
            final @Nonnull FutureCallback<? super R> callback,
            final @Nonnull HttpThrowableProcessor httpThrowableProcessor,
            final @Nonnull Context context,
            final @Nonnull String logMessage) {
        this.callback = callback;
        this.httpThrowableProcessor = httpThrowableProcessor;
        this.context = context;
        this.logMessage = logMessage;
    }

    public void handleCallback(final HttpClientFutureResult<R> httpClientFutureResult) {
        final R result;
        final Exception needsProcessingException;
        final JiveSDKException preprocessedException;

        if (httpClientFutureResult == null) {
            // A missing result is reported as a successful null result.
            result = null;
            needsProcessingException = null;
            preprocessedException = null;
        } else {
            result = httpClientFutureResult.result;
            needsProcessingException = httpClientFutureResult.needsProcessingException;
            preprocessedException = httpClientFutureResult.preprocessedException;
        }

        // Either exception marks a failure. This value only decides success versus failure,
        // because the branch below prefers preprocessedException whenever it is set.
        final Exception applicableException = needsProcessingException != null ? needsProcessingException : preprocessedException != null ? preprocessedException : null;
        if (applicableException == null) {
            // We only have a successful result if no exceptions occurred.
            callback.onSuccess(result);
        } else {
            // When both exceptions are present, the raw one is never passed on and only the
            // preprocessed one reaches onFailure. The processor runs only when the preprocessed
            // slot is empty.
            if (preprocessedException == null) {
                // We have an exception and the exception from processing was not found.
                // Go process it into a JiveSDKException
                httpThrowableProcessor.process(context, logMessage, needsProcessingException, callback);
            } else {
                // We already have our JiveSDKException
                callback.onFailure(preprocessedException);
            }

        }
    }
}
