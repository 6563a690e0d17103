/*
 * Reduces a session grant response to a Boolean success flag in a future that is already complete.
 * A null input gives a future holding null, not false.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.SessionGrantEntity;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SessionGrantTransformer implements AsyncFunction<SessionGrantEntity, Boolean> {

    @Override
    @Nonnull
    public ListenableFuture<Boolean> apply(@Nullable SessionGrantEntity input) {
        final ListenableFuture<Boolean> out;

        if (input == null) {
            out = Futures.immediateFuture(null);
        } else {
            // Only a status of exactly 200 counts as success; 201 or 204, for example, gives
            // false.
            boolean success = Integer.valueOf(200).equals(input.status);
            out = Futures.immediateFuture(success);
        }

        return out;
    }
}
