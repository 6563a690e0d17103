/*
 * Converts a deserialized activity list into the SDK's JiveActivityList, passing the request URL
 * given at construction into the conversion. The result is returned as an already-completed
 * future. Null input gives a future holding null.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.ActivityListEntity;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.impl.api.JiveActivityListImpl;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms an {@link ActivityListEntity} to a {@link JiveActivityList}.
 *
 */
public class JiveActivityListTransformer implements AsyncFunction<ActivityListEntity, JiveActivityList> {
    private final String requestUrl;
    public JiveActivityListTransformer(@Nonnull String requestUrl) {
        // A null URL makes checkNotNull throw NullPointerException here, not during apply.
        this.requestUrl = Preconditions.checkNotNull(requestUrl);
    }

    @Override
    @Nonnull
    public ListenableFuture<JiveActivityList> apply(@Nullable ActivityListEntity input) {
        ListenableFuture<JiveActivityList> jiveActivityListFuture;

        if (input == null) {
            jiveActivityListFuture = Futures.immediateFuture(null);
        } else {
            JiveActivityListImpl jiveActivityList = new JiveActivityListImpl();
            // Every conversion made by this instance uses the same stored URL, so one transformer
            // instance serves one request URL.
            jiveActivityList.apply(requestUrl, input);
            jiveActivityListFuture = Futures.immediateFuture((JiveActivityList) jiveActivityList);
        }

        return jiveActivityListFuture;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
