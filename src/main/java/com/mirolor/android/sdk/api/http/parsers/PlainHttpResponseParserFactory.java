/*
 * Supplies the parser factory hook for requests whose caller wants the raw HTTP response, passing
 * each call's exception factory into a new PlainHttpResponseParser.
 */
package com.mirolor.android.sdk.api.http.parsers;

import com.mirolor.android.mobile.sdk.core.HttpResponseParserFactory;
import com.mirolor.android.mobile.sdk.parser.HttpResponseParser;
import com.mirolor.android.mobile.sdk.parser.JiveCoreExceptionFactory;

import javax.annotation.Nonnull;

import org.apache.http.HttpResponse;

/**
 * Factory responsible for creating {@link PlainHttpResponseParser} instances.
 *
 */
public class PlainHttpResponseParserFactory implements HttpResponseParserFactory<HttpResponse> {

    @Override
    @Nonnull
    public HttpResponseParser<HttpResponse> createHttpResponseParser(
            @Nonnull JiveCoreExceptionFactory jiveCoreExceptionFactory) {
        // A fresh parser is built on every call, and the factory itself keeps no state between
        // calls.
        return new PlainHttpResponseParser(jiveCoreExceptionFactory);
    }
    
}
