package com.mirolor.android.sdk.api.handlers;

import android.content.Context;

import com.mirolor.android.mobile.sdk.async.JiveCoreAsync;
import com.mirolor.android.mobile.sdk.core.JiveCoreCallable;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class JiveHandlers {
    @Nonnull
    private final JiveCoreAsync jiveCoreAsync;
    @Nonnull
    private final Context context;

    public JiveHandlers(final JiveCoreAsync jiveCoreAsync, final Context context) {
        this.jiveCoreAsync = Preconditions.checkNotNull(jiveCoreAsync);
        this.context = Preconditions.checkNotNull(context);
    }

    /**
     * Execute the JiveCoreCallable against the JiveCore Async api. Always provides a standard onFailure handler.
     *
     * @param callable the JiveCoreCallable to execute.
     * @param <I>      the type of response expected from the JiveCoreCallable.
     */
    public <I> ListenableFuture<I> execute(final JiveCoreCallable<I> callable) {
        return executeWithCallback(callable, Optional.<JiveHandler<I>>absent(), Optional.<JiveHandler<Throwable>>absent(), Optional.<Executor>absent());
    }

    /**
     * Execute the JiveCoreCallable against the JiveCore Async api.
     *
     * @param callable the JiveCoreCallable to execute.
     * @param callback a FutureCallback that will be either onSuccess'ed or onFailure'd on completion.  The onFailure will
     *                 still call any default onFailure handlers as well.
     * @param <I>      the type of response expected from the JiveCoreCallable.
     * @return a ListenableFuture so you can decide to wait explicitly or get() on the future later as well as any other
     * clients who registered handlers prior to this as well.
     */
    public <I> ListenableFuture<I> execute(final JiveCoreCallable<I> callable, final FutureCallback<I> callback) {
        final Optional<JiveHandler<I>> successHandlerOptional = getSuccessCallbackHandler(callback);
        final Optional<JiveHandler<Throwable>> failureHandlerOptional = getFailureCallbackHandler(callback);
        return executeWithCallback(callable, successHandlerOptional, failureHandlerOptional, Optional.<Executor>absent());
    }

    /**
     * Execute the JiveCoreCallable against the JiveCore Async api. Always provides a standard onFailure handler.
     *
     * @param callable       the JiveCoreCallable to execute.
     * @param asyncFunction  A function that chains off the jiveCoreCallable (as an input) to provide a ListenableFuture of the
     *                       output type.
     * @param <I>            the type of response expected from the JiveCoreCallable.
     * @param <O>            the type of response returned from the ListenableFuture created by the AsyncFuction.
     * @return a ListenableFuture so you can decide to wait explicitly or get() on the future later as well as any other
     * clients who registered handlers prior to this as well.
     */
    public <I, O> ListenableFuture<O> executeTransformed(final JiveCoreCallable<I> callable, final AsyncFunction<I, O> asyncFunction) {
        return executeTransformedWithCallback(callable, asyncFunction, Optional.<JiveHandler<O>>absent(), Optional.<JiveHandler<Throwable>>absent(), Optional.<Executor>absent());
    }

    /**
     * Execute the JiveCoreCallable against the JiveCore Async api. Always provides a standard onFailure handler.
     *
     * @param callable       the JiveCoreCallable to execute.
     * @param asyncFunction  A function that chains off the jiveCoreCallable (as an input) to provide a ListenableFuture of the
     *                       output type.
     * @param callback       A callback that will be either onSuccess'ed or onFailure'd on completion.  The onFailure will
     *                       still call any default onFailure handlers as well.
     * @param <I>            the type of response expected from the JiveCoreCallable.
     * @param <O>            the type of response returned from the ListenableFuture created by the AsyncFuction.
     * @return a ListenableFuture so you can decide to wait explicitly or get() on the future later as well as any other
     * clients who registered handlers prior to this as well.
     */
    public <I, O> ListenableFuture<O> executeTransformed(final JiveCoreCallable<I> callable, final AsyncFunction<I, O> asyncFunction, final FutureCallback<O> callback) {
        final Optional<JiveHandler<O>> successHandlerOptional = getSuccessCallbackHandler(callback);
        final Optional<JiveHandler<Throwable>> failureHandlerOptional = getFailureCallbackHandler(callback);
        return executeTransformedWithCallback(callable, asyncFunction, successHandlerOptional, failureHandlerOptional, Optional.<Executor>absent());
    }

    /**
     * Execute the JiveCoreCallable against the JiveCore Async api.
     *
     * @param callable                 the JiveCoreCallable to execute.
     * @param successHandlerOptional   a JiveHandler that will get called if the execution of the callable succeeds and produces a valid response.
     * @param failureHandlerOptional   a JiveHandler that will get called if the execution of the callable fails for some reason.   Will also
     *                                 be chained with a standard set of default handlers.
     * @param handlerExecutorOptional  an Executor that can be provided to process the handler callbacks.
     * @param <I>                      the type of response expected from the JiveCoreCallable.
     * @return a ListenableFuture so you can decide to wait explicitly or get() on the future later as well as any other
     * clients who registered handlers prior to this as well.
     */
    public <I> ListenableFuture<I> executeWithCallback(final JiveCoreCallable<I> callable,
                                                       final Optional<JiveHandler<I>> successHandlerOptional,
                                                       final Optional<JiveHandler<Throwable>> failureHandlerOptional,
                                                       final Optional<Executor> handlerExecutorOptional) {
        final ListenableFuture<I> future = jiveCoreAsync.execute(callable);
        final JiveHandler<Throwable> failureHandler = standardHandler(callable, context, failureHandlerOptional);
        final HandlerFutureCallbackAdapter<I> futureCallbackAdapter = new HandlerFutureCallbackAdapter<I>(successHandlerOptional, failureHandler);
        final Executor executor = handlerExecutorOptional.or(jiveCoreAsync.getHandlerExecutor());
        Futures.addCallback(future, futureCallbackAdapter, executor);
        return future;
    }

    /**
     * Execute the JiveCoreCallable against the JiveCore Async api.
     *
     * @param callable                 the JiveCoreCallable to execute.
     * @param asyncFunction            A function that chains off the jiveCoreCallable (as an input) to provide a ListenableFuture of the
     *                                 output type.
     * @param successHandlerOptional   a JiveHandler that will get called if the execution of the callable succeeds and produces a valid response.
     * @param failureHandlerOptional   a JiveHandler that will get called if the execution of the callable fails for some reason.   Will also
     *                                 be chained with a standard set of default handlers.
     * @param handlerExecutorOptional  an Executor that can be provided to process the handler callbacks.
     * @param <I>                      the type of response expected from the JiveCoreCallable.
     * @param <O>                      the type of response returned from the ListenableFuture created by the AsyncFuction.
     */
    public <I, O> ListenableFuture<O> executeTransformedWithCallback(final JiveCoreCallable<I> callable,
                                                                     final AsyncFunction<I, O> asyncFunction,
                                                                     final Optional<JiveHandler<O>> successHandlerOptional,
                                                                     final Optional<JiveHandler<Throwable>> failureHandlerOptional,
                                                                     final Optional<Executor> handlerExecutorOptional) {
        final ListenableFuture<I> future = jiveCoreAsync.execute(callable);
        final ListenableFuture<O> transform = Futures.transformAsync(future, asyncFunction, MoreExecutors.directExecutor());
        final JiveHandler<Throwable> failureHandler = standardHandler(callable, context, failureHandlerOptional);
        final HandlerFutureCallbackAdapter<O> futureCallbackAdapter = new HandlerFutureCallbackAdapter<O>(successHandlerOptional, failureHandler);
        final Executor executor = handlerExecutorOptional.or(jiveCoreAsync.getHandlerExecutor());
        Futures.addCallback(transform, futureCallbackAdapter, executor);
        return transform;
    }

    private Optional<JiveHandler<Throwable>> getFailureCallbackHandler(final FutureCallback<?> callback) {
        return Optional.<JiveHandler<Throwable>>of(new FutureCallbackFailureAdapter(callback));
    }

    private <E> Optional<JiveHandler<E>> getSuccessCallbackHandler(final FutureCallback<E> callback) {
        return Optional.<JiveHandler<E>>of(new FutureCallbackSuccessAdapter<E>(callback));
    }

    private static JiveHandler<Throwable> standardHandler(final JiveCoreCallable<?> callable,
                                                          final Context context,
                                                          final Optional<JiveHandler<Throwable>> delegateOptional) {
        /* Fail if needed */
        JiveHandler<Throwable> jiveHandler = new DelegationHandler(delegateOptional);

        jiveHandler = new ExceptionMappingHandler(context.getResources(), jiveHandler);

        /* Deal with login required */
        jiveHandler = new CoreLoginRequiredHandler(context, jiveHandler);
        jiveHandler = new FailureLoggingHandler(callable, jiveHandler);
        return jiveHandler;
    }


}
