/*
 * Splits response handling in two. parseResponse checks the status, and only for a 2xx answer
 * passes the response, its code and its entity to the subclass's parseValidResponse. Any other
 * answer goes to the exception factory, and the exception it makes is thrown.
 */
package com.mirolor.android.mobile.sdk.parser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads an answer: a 2xx answer is parsed by the subclass, any other becomes the exception the
 * factory makes of it.
 */
public abstract class HttpResponseParser<T> {

    @Nonnull
    private final JiveCoreExceptionFactory jiveCoreExceptionFactory;

    protected HttpResponseParser(@Nonnull JiveCoreExceptionFactory jiveCoreExceptionFactory) {
        this.jiveCoreExceptionFactory = jiveCoreExceptionFactory;
    }

    public T parseResponse(@Nonnull HttpResponse httpResponse) throws IOException {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // Only 200 to 299 pass, e.g. 204 reaches the subclass while 304 or 401 is thrown.
        if (statusCode < 200 || statusCode >= 300) {
            throw jiveCoreExceptionFactory.createException(httpResponse);
        }
        return parseValidResponse(httpResponse, statusCode, httpResponse.getEntity());
    }

    /**
     * responseEntity is marked nullable, so subclasses must handle an answer without a body.
     */
    protected abstract T parseValidResponse(@Nonnull HttpResponse httpResponse, int statusCode,
                                            @Nullable HttpEntity responseEntity) throws IOException;
}
