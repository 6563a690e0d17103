/*
 * Watches a failure chain for sign-in loss. When the failure is a JiveLoginRequiredException, it
 * sends a local AUTHENTICATION_NOT_VALID broadcast. It then always passes the same throwable, null
 * included, to the next handler.
 */
package com.mirolor.android.sdk.api.handlers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.sdk.api.JiveSDKIntentNames;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;

import javax.annotation.Nullable;

/**
 * Announces that the sign-in is no longer valid when a core call needed one.
 */
public class CoreLoginRequiredHandler implements JiveHandler<Throwable> {

    private final Context context;
    private final JiveHandler<Throwable> next;

    public CoreLoginRequiredHandler(Context context, JiveHandler<Throwable> next) {
        this.context = context;
        this.next = next;
    }

    @Override
    public void handle(@Nullable Throwable t) {
        // The test sees only what the earlier step passes on, so a raw failure not yet mapped to
        // JiveLoginRequiredException sends no broadcast.
        if (t instanceof JiveLoginRequiredException) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(JiveSDKIntentNames.AUTHENTICATION_NOT_VALID));
        }
        next.handle(t);
    }
}
