/*
 * Converts an array of metadata property entities into a JiveMetadataPropertyMap and returns it in
 * an already-completed future. A null array gives a future holding null, while an empty array
 * still produces a map object.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.MetadataPropertyEntity;
import com.mirolor.android.sdk.api.JiveMetadataPropertyMap;
import com.mirolor.android.sdk.impl.api.JiveMetadataPropertyMapImpl;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms a {@link MetadataPropertyEntity} set into a {@link JiveMetadataPropertyMap}.
 *
 */
public class JiveMetadataPropertyMapTransformer implements AsyncFunction<MetadataPropertyEntity[], JiveMetadataPropertyMap> {
    @Override
    @Nonnull
    public ListenableFuture<JiveMetadataPropertyMap> apply(@Nullable MetadataPropertyEntity[] input) {
        ListenableFuture<JiveMetadataPropertyMap> jiveMetadataPropertyMapFuture;
        if (input == null) {
            jiveMetadataPropertyMapFuture = Futures.immediateFuture(null);
        } else {
            JiveMetadataPropertyMapImpl jiveMetadataPropertyMap = new JiveMetadataPropertyMapImpl();
            // The whole array is handed to the map implementation in one call, so how repeated
            // property names are resolved is decided by JiveMetadataPropertyMapImpl.apply.
            jiveMetadataPropertyMap.apply(input);
            jiveMetadataPropertyMapFuture = Futures.immediateFuture((JiveMetadataPropertyMap) jiveMetadataPropertyMap);
        }
        return jiveMetadataPropertyMapFuture;
    }
}
