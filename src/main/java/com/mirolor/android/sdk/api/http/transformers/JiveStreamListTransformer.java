/*
 * Guava AsyncFunction that turns a StreamListEntity into a JiveStreamList inside a future that is
 * already complete. A null input gives a future holding null.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.StreamListEntity;
import com.mirolor.android.sdk.api.JiveStreamList;
import com.mirolor.android.sdk.impl.api.JiveStreamListImpl;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JiveStreamListTransformer implements AsyncFunction<StreamListEntity, JiveStreamList> {

	@Override
	@Nonnull
	public ListenableFuture<JiveStreamList> apply(@Nullable StreamListEntity input) {
        final ListenableFuture<JiveStreamList> out;

        if (input == null) {
            out = Futures.immediateFuture(null);
        } else {
            // A new impl is made on each call, so unlike the paged-list transformer every call
            // returns a distinct object.
            JiveStreamListImpl jiveStreamListImpl = new JiveStreamListImpl();
            jiveStreamListImpl.apply(input);
            out = Futures.immediateFuture((JiveStreamList) jiveStreamListImpl);
        }

        return out;
	}

}
