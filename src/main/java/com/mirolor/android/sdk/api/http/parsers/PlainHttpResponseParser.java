package com.mirolor.android.sdk.api.http.parsers;

import com.mirolor.android.mobile.sdk.parser.HttpResponseParser;
import com.mirolor.android.mobile.sdk.parser.JiveCoreExceptionFactory;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * This parser returns the raw {@link HttpResponse} to the caller. Useful on endpoints that do not return data or those that
 * return data that does not translate into one of the available Jive entity objects.
 */
public class PlainHttpResponseParser extends HttpResponseParser<HttpResponse> {

	public PlainHttpResponseParser(
			@Nonnull JiveCoreExceptionFactory jiveCoreExceptionFactory) {
		super(jiveCoreExceptionFactory);
	}

	/**
	 * Returns the response untouched. The entity is never read or consumed here, so whoever
	 * receives the response is responsible for reading it.
	 */
	@Override
	@Nonnull
	protected HttpResponse parseValidResponse(
			@Nonnull HttpResponse httpResponse, int statusCode,
			@Nullable HttpEntity responseEntity) throws IOException {
		return httpResponse;
	}

}
