/*
 * Builds a fresh parser for each answer and hands it the factory for core exceptions.
 */
package com.mirolor.android.mobile.sdk.core;

import com.mirolor.android.mobile.sdk.parser.HttpResponseParser;
import com.mirolor.android.mobile.sdk.parser.JiveCoreExceptionFactory;

import javax.annotation.Nonnull;

/**
 * Makes the parser for one answer.
 */
public interface HttpResponseParserFactory<T> {

    @Nonnull
    HttpResponseParser<T> createHttpResponseParser(@Nonnull JiveCoreExceptionFactory jiveCoreExceptionFactory);
}
