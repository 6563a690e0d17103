package com.mirolor.android;

import com.mirolor.android.mobile.sdk.entity.ListEntity;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * Walks every item of a paged list, following each page's next link. The callback gets each item
 * in turn until it answers false; after the last item it gets one absent item; an error of any
 * page ends the walk with onFailure.
 */
public class JiveCoreListIterator<E> {

    public interface Callback<E> {
        /**
         * @return true to go on to the next item
         */
        boolean next(Optional<E> item);

        void onFailure(Throwable throwable);
    }

    public interface PageLoader<E> {
        ListenableFuture<? extends ListEntity<E>> load(String url);
    }

    private final PageLoader<E> pageLoader;
    private final Callback<E> callback;
    private final Executor callbackExecutor;

    public JiveCoreListIterator(PageLoader<E> pageLoader, Callback<E> callback, Executor callbackExecutor) {
        this.pageLoader = pageLoader;
        this.callback = callback;
        this.callbackExecutor = callbackExecutor;
    }

    public void start(String url) {
        Futures.addCallback(pageLoader.load(url), new FutureCallback<ListEntity<E>>() {
            @Override
            public void onSuccess(ListEntity<E> page) {
                if (page.list != null) {
                    for (E item : page.list) {
                        if (!callback.next(Optional.of(item))) {
                            return;
                        }
                    }
                }
                if (page.links != null && page.links.next != null) {
                    start(page.links.next);
                } else {
                    callback.next(Optional.<E>absent());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        }, callbackExecutor);
    }
}
