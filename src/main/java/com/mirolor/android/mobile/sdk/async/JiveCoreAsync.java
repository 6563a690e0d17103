/*
 * Submits core callables to a cached thread pool and returns listenable futures. Callers attach
 * their callbacks with getHandlerExecutor so those callbacks run on the main thread. The pool
 * creates threads as needed and reuses idle ones.
 */
package com.mirolor.android.mobile.sdk.async;

import android.os.Handler;
import android.os.Looper;

import com.mirolor.android.mobile.sdk.core.JiveCoreCallable;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs core calls on background threads; their handlers run on the main thread.
 */
public class JiveCoreAsync {

    private final ListeningExecutorService executorService = MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor handlerExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posts to the main looper's queue, so a callback runs after the current main-thread
            // work, even when it is added from the main thread.
            mainHandler.post(command);
        }
    };

    public <I> ListenableFuture<I> execute(JiveCoreCallable<I> callable) {
        return executorService.submit(callable);
    }

    public Executor getHandlerExecutor() {
        return handlerExecutor;
    }
}
