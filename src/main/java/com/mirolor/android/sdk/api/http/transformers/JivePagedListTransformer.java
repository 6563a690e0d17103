/*
 * Turns an already parsed list entity into a JivePagedList and hands it back in a future that is
 * already complete, so it can serve as a Guava AsyncFunction in a future chain. Each non-null
 * input is applied to the one JivePagedListImpl held by this instance, and the factory builds each
 * item. Every call returns that same object. A null input gives a future holding null.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.JiveObjectEntity;
import com.mirolor.android.mobile.sdk.entity.ListEntity;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.impl.api.JivePagedListImpl;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class JivePagedListTransformer<L extends ListEntity<E>, E extends JiveObjectEntity, T extends JiveObject> implements AsyncFunction<L, JivePagedList<T>> {

    /**
     * Made once, in the constructor, and reused on every apply call, so results from separate
     * calls are the same object.
     */
    private final JivePagedListImpl<E, T> pagedListImpl;

    @Nonnull
    private final JivePagedListImpl.JiveObjectFactory<E, T> jiveObjectFactory;

    public JivePagedListTransformer(JivePagedListImpl.JiveObjectFactory<E, T> jiveObjectFactory) {
        // Gives each transformer its own new paged list instead of sharing one from the caller.
        this(new JivePagedListImpl<E, T>(), jiveObjectFactory);
    }

    public JivePagedListTransformer(JivePagedListImpl<E, T> pagedListImpl, JivePagedListImpl.JiveObjectFactory<E, T> jiveObjectFactory) {
        // A null argument throws NullPointerException here, when the transformer is built, rather
        // than later on the first apply.
        this.pagedListImpl = Preconditions.checkNotNull(pagedListImpl);
        this.jiveObjectFactory = Preconditions.checkNotNull(jiveObjectFactory);
    }

    @Override
    @Nonnull
    public ListenableFuture<JivePagedList<T>> apply(@Nullable L input) {
        final ListenableFuture<JivePagedList<T>> out;

        if (input == null) {
            out = Futures.immediateFuture(null);
        } else {
            // Fills the shared pagedListImpl in place; the cast below only widens it to the public
            // interface.
            pagedListImpl.apply(input, jiveObjectFactory);
            out = Futures.immediateFuture((JivePagedList<T>) pagedListImpl);
        }

        return out;
    }
}
