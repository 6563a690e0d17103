/*
 * Wraps JiveEntityConverter's conversion of a single content entity in an already-completed future
 * so it can be chained onto an asynchronous fetch; a null entity produces a future holding null
 * rather than a failure.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.http.translators.JiveEntityConverter;
import com.mirolor.android.sdk.impl.api.JiveContentObjectImpl;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms a ContentEntity into a JiveContentObject
 *
 */
public class JiveContentObjectTransformer implements AsyncFunction<ContentEntity, JiveContentObject> {
    @Override
    @Nonnull
    public ListenableFuture<JiveContentObject> apply(@Nullable ContentEntity contentEntity) {
        ListenableFuture<JiveContentObject> jiveContentObjectFuture;

        if (contentEntity == null) {
            jiveContentObjectFuture = Futures.immediateFuture(null);
        } else {
            // Uses the converter overload without version data, unlike the batch transformers,
            // which pass in a parsed version list.
            JiveContentObjectImpl jiveContentObject = JiveEntityConverter.getJiveContentObjectFromContentEntity(contentEntity);
            // The cast widens the implementation type to the interface to match the declared
            // future type.
            jiveContentObjectFuture = Futures.immediateFuture((JiveContentObject) jiveContentObject);
        }

        return jiveContentObjectFuture;
    }
}
