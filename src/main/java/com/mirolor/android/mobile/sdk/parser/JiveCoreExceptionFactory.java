package com.mirolor.android.mobile.sdk.parser;

import android.content.Context;

import com.mirolor.android.sdk.api.http.HttpResponseExceptionFactory;

import org.apache.http.HttpResponse;

import java.io.IOException;

/**
 * Makes the exception of an error answer, with the same mapping as HttpResponseExceptionFactory;
 * the login-required broadcast is left to the handlers of the core calls.
 */
public class JiveCoreExceptionFactory {

    private final Context context;
    private final HttpResponseExceptionFactory httpResponseExceptionFactory = new HttpResponseExceptionFactory();

    public JiveCoreExceptionFactory(Context context) {
        this.context = context;
    }

    public IOException createException(HttpResponse httpResponse) {
        return httpResponseExceptionFactory.processHttpResponse(context, null,
                "core request failed", httpResponse, true, null);
    }
}
