/*
 * Replaces each failure, null included, with whatever HttpThrowableProcessor.map returns for it
 * given the app resources. The next handler gets that mapped value, never the original throwable.
 */
package com.mirolor.android.sdk.api.handlers;

import android.content.res.Resources;

import com.mirolor.android.sdk.api.http.HttpThrowableProcessor;

import javax.annotation.Nullable;

/**
 * Turns a failure into the JiveSDKException that callbacks get, as HttpThrowableProcessor does.
 */
public class ExceptionMappingHandler implements JiveHandler<Throwable> {

    private final Resources resources;
    private final JiveHandler<Throwable> next;

    public ExceptionMappingHandler(Resources resources, JiveHandler<Throwable> next) {
        this.resources = resources;
        this.next = next;
    }

    @Override
    public void handle(@Nullable Throwable t) {
        next.handle(HttpThrowableProcessor.map(resources, t));
    }
}
