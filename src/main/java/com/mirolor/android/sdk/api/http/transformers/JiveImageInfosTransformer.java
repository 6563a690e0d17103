/*
 * Converts a deserialized image list into an immutable list of JiveImageInfo objects, one per
 * entity and in the same order, and returns it as a completed future. Unlike most sibling
 * transformers, null input yields an empty list rather than null, so both branches hand back a
 * list.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.ImageEntity;
import com.mirolor.android.mobile.sdk.entity.ImageListEntity;
import com.mirolor.android.sdk.api.JiveImageInfo;
import com.mirolor.android.sdk.impl.api.JiveImageInfoImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Transforms a {@link ImageListEntity} to a list of {@link JiveImageInfo} objects.
 *
 */
public class JiveImageInfosTransformer implements AsyncFunction<ImageListEntity, List<JiveImageInfo>> {
    @Override
    @Nonnull
    public ListenableFuture<List<JiveImageInfo>> apply(@Nullable ImageListEntity input) {
        ListenableFuture<List<JiveImageInfo>> jiveImageInfosFuture;
        if (input == null) {
            jiveImageInfosFuture = Futures.immediateFuture(Collections.<JiveImageInfo>emptyList());
        } else {
            ImmutableList.Builder<JiveImageInfo> imageInfosBuilder = ImmutableList.builder();

            List<ImageEntity> imageInfoEntities = input.list;
            // A non-null wrapper whose list is null also yields an empty list.
            if (imageInfoEntities != null) {
                // Each entity gets its own new JiveImageInfoImpl, so no info object is shared
                // between entries.
                for (ImageEntity imageEntity : imageInfoEntities) {
                    JiveImageInfoImpl jiveImageInfo = new JiveImageInfoImpl();
                    jiveImageInfo.apply(imageEntity);
                    imageInfosBuilder.add(jiveImageInfo);
                }
            }

            ImmutableList<JiveImageInfo> imageInfos = imageInfosBuilder.build();
            // The cast only widens the immutable list to the declared List type; callers still
            // cannot modify the returned list.
            jiveImageInfosFuture = Futures.immediateFuture((List<JiveImageInfo>)imageInfos);
        }

        return jiveImageInfosFuture;
    }
}
