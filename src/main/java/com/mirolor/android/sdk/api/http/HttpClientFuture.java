package com.mirolor.android.sdk.api.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.http.translators.HttpResponseTranslator;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

import static com.mirolor.android.sdk.api.http.HttpClientFutureResult.createResponseWithNeedsProcessingException;

/**
 * A Future based on an underlying HttpClient.  Will execute the HttpRequestBase
 * with the HttpClient on an AsyncTask,
 * and will be done with the result either after the response's content has been translated
 * by an HttpResponseTranslator or the response's headers have been used to throw a
 * JiveSDKException.
 *
 * @param <R> the return type
 */
public class HttpClientFuture<R> extends AbstractFuture<R> implements Runnable {

    private static final String TAG = HttpClientFuture.class.getName();

    /**
     * Consider an executor which would be able to create a new thread
     * whenever it receives a task.
     * <p/>
     * A thread per task.
     * <p/>
     * And this is our case.
     */
    private static final ExecutorService ABORT_EXECUTOR_SERVICE =
            new ThreadPoolExecutor(
                    0,                  // for dynamic pool size change
                    Integer.MAX_VALUE,  // whatever you can afford
                    5L,                 // basically the thread keep-alive timeout
                    TimeUnit.SECONDS,   // basically the thread keep-alive timeout
                    new SynchronousQueue<Runnable>());  // hands each task directly to a thread

    /**
     * Used only to post the rejection callback, so that callback runs on the main thread, where
     * onPostExecute and onCancelled also run.
     */
    @Nonnull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the outcome from the AsyncTask, or from run() when the task cannot be scheduled.
     */
    @Nonnull
    private final CallbackHandler<R> callbackHandler;
    @Nonnull
    private final HttpClientFutureBody<R> httpClientFutureBody;
    @Nonnull
    private final AsyncTask<Void, Void, HttpClientFutureResult<R>> asyncTask;

    /**
     * Factory method, would take a Callback
     */
    public static <RS> HttpClientFuture<RS> forCallback(@Nonnull Context context,
                                                        LocalBroadcastManager localBroadcastManager,
                                                        @Nonnull HttpClient httpClient,
                                                        @Nonnull HttpRequestBase httpRequestBase,
                                                        @Nullable HttpResponseTranslator<RS> httpResponseTranslator,
                                                        @Nonnull FutureCallback<? super RS> callback,
                                                        @Nullable Reauthenticator reauthenticator,
                                                        @Nullable Set<String> acceptedContentTypes) {
        CallbackHandler<RS> callbackHandler =
                buildCallbackHandler(context,
                        httpRequestBase,
                        callback);
        return new HttpClientFuture<RS>(context,
                localBroadcastManager,
                httpClient,
                httpRequestBase,
                httpResponseTranslator,
                callbackHandler,
                reauthenticator,
                acceptedContentTypes);
    }

    /**
     * Builds the CallbackHandler given a Callback, HttpRequestBase and
     * Context context.
     */
    private static <RS> CallbackHandler<RS> buildCallbackHandler(@Nonnull Context context,
                                                                 @Nonnull HttpRequestBase httpRequestBase,
                                                                 @Nonnull FutureCallback<? super RS> callback) {
        // The failure log text is fixed here from the request, e.g. "GET request to <uri> failed".
        String requestLogMessage = httpRequestBase.getMethod() +
                " request to " + httpRequestBase.getURI() + " failed";
        return new CallbackHandler<>(callback,
                new HttpThrowableProcessor(),
                context,
                requestLogMessage);
    }


    /**
     * Constructor for an HttpRequestFuture
     *
     * @param context                 Application Context
     * @param localBroadcastManager   Used to broadcast that the refresh token request failed.
     * @param httpClient              HttpClient to be used to execute the HttpRequestBase, retrieve an HttpResponse
     * @param httpRequestBase         The request to execute.
     * @param httpResponseTranslator  Used to convert an InputStream to an object of type R
     * @param callbackHandler         Handles the callback that will occur once this Future is done
     * @param reauthenticator         Used to create and execute a request to refresh a Rest Session Token,
     *                                used in case current HTTP request failed due to an expired
     *                                Rest Session Token. Can be null, in which case no attempt will be made
     *                                to refresh the Rest Session Token.
     * @param acceptedContentTypes    Expected content type in a response. Set mimeType
     *                                corresponding to an application Content Type, i.e. application/json,
     *                                which is automatically valid against an Html Content Type, i.e. text/html.
     *                                If the Content-Type in the HTTP response is set to an Html Content Type, and
     *                                it is NOT set to an application Content Type, then
     *                                InvalidContentTypeException will be thrown. Can be null, in which case no
     *                                attempt to validate the Content Type will be done.
     */
    private HttpClientFuture(@Nonnull Context context,
                             LocalBroadcastManager localBroadcastManager,
                             @Nonnull HttpClient httpClient,
                             @Nonnull HttpRequestBase httpRequestBase,
                             @Nullable HttpResponseTranslator<R> httpResponseTranslator,
                             @Nonnull CallbackHandler<R> callbackHandler,
                             @Nullable Reauthenticator reauthenticator,
                             @Nullable Set<String> acceptedContentTypes) {
        this.callbackHandler = callbackHandler;
        // The shared abort executor has no core threads and hands work over through a
        // SynchronousQueue, so each abort starts on a thread at once instead of waiting in a
        // queue. Idle threads end after 5 seconds. The body must be built before the AsyncTask,
        // because the AsyncTask takes it as an argument.
        this.httpClientFutureBody = new HttpClientFutureBody<R>(
                ABORT_EXECUTOR_SERVICE,
                httpRequestBase,
                new HttpResponseExceptionFactory(),
                context,
                localBroadcastManager,
                httpClient,
                httpResponseTranslator,
                acceptedContentTypes) {

            // The body's cancelled state is the AsyncTask's cancelled flag. asyncTask is read only
            // while perform() runs, and by then the constructor has assigned it.
            @Override
            protected boolean isCancelled() {
                return HttpClientFuture.this.asyncTask.isCancelled();
            }

        };

        this.asyncTask = new HttpClientFutureAsyncTask<>(callbackHandler,
                httpClientFutureBody,
                reauthenticator);
    }

    /**
     * Runnable for a FutureTask
     */
    @Override
    public void run() {
        try {
            // An AsyncTask instance runs at most once. A second call throws IllegalStateException
            // from AsyncTask, which is not caught here.
            this.asyncTask.execute();
        } catch (final RejectedExecutionException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG,
                    e, "Failed to schedule the task execution");
            // run() may be called off the main thread, so the failure is posted to match where the
            // AsyncTask delivers its results.
            mainHandler.post(new Runnable() {
                public void run() {
                    callbackHandler.handleCallback(createResponseWithNeedsProcessingException(e));
                }
            });
        }
    }

    /**
     * Returns true if this task completed. Completion may be due to normal termination,
     * an exception, or cancellation -- in all of these cases, this method will return true.
     *
     * @return true if this task completed.
     */
    @Override
    public boolean isDone() {
        // This class never calls AbstractFuture.set(), so completion comes from the AsyncTask
        // alone. FINISHED is reached only after onPostExecute or onCancelled has run; a cancelled
        // AsyncTask also counts as done.
        return asyncTask.getStatus() == AsyncTask.Status.FINISHED || asyncTask.isCancelled();
    }

    /**
     * Waits if necessary for the computation to complete, and then retrieves its result.
     *
     * @return the computed result
     * @throws CancellationException if the computation was cancelled
     * @throws ExecutionException    if the computation threw an exception
     * @throws InterruptedException  if the current thread was interrupted while waiting
     */
    @Override
    public R get() throws InterruptedException, ExecutionException {
        // Blocks until doInBackground returns, then unpacks the result into a value or an
        // exception.
        HttpClientFutureResult<R> httpClientFutureResult = this.asyncTask.get();
        R r = handleGet(httpClientFutureResult);
        return r;
    }

    /**
     * Waits if necessary for at most the given time for the computation to complete,
     * and then retrieves its result, if available.
     *
     * @param timeout the maximum time to wait
     * @param unit    the time unit of the timeout argument
     * @return the computed result
     * @throws CancellationException if the computation was cancelled
     * @throws ExecutionException    if the computation threw an exception
     * @throws InterruptedException  if the current thread was interrupted while waiting
     * @throws java.util.concurrent.TimeoutException
     *                               if the wait timed out
     */
    @Override
    public R get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // A TimeoutException from the wait propagates unchanged, and the request keeps running.
        HttpClientFutureResult<R> httpClientFutureResult =
                this.asyncTask.get(timeout, unit);
        R r = handleGet(httpClientFutureResult);
        return r;
    }

    /**
     * Given an HttpClientFutureResult this method will either return the result or throw
     * the exception with which this future was completed,
     * whichever is provided in the HttpClientFutureResult.
     *
     * @param httpClientFutureResult Results of the Future Body Execution
     * @return The result object, or throw an exception in case the HttpClientFutureResult
     * is holding on an exception, rather than a result
     * @throws CancellationException if the computation was cancelled
     * @throws ExecutionException    if the computation threw an exception
     */
    private R handleGet(@Nonnull HttpClientFutureResult<R> httpClientFutureResult)
            throws ExecutionException, CancellationException {
        // ExecutionException and CancellationException are rethrown as they are, so a cancellation
        // result reaches the caller as CancellationException, not wrapped. Any other
        // needs-processing exception, e.g. an IOException, is wrapped in ExecutionException.
        if (httpClientFutureResult.needsProcessingException instanceof ExecutionException) {
            throw (ExecutionException) httpClientFutureResult.needsProcessingException;
        } else if (httpClientFutureResult.needsProcessingException instanceof CancellationException) {
            throw (CancellationException) httpClientFutureResult.needsProcessingException;
        } else if (httpClientFutureResult.needsProcessingException != null) {
            throw new ExecutionException(httpClientFutureResult.needsProcessingException);
        } else if (httpClientFutureResult.preprocessedException != null) {
            throw new ExecutionException(httpClientFutureResult.preprocessedException);
        } else {
            // May be null, e.g. when no translator was given and the response passed the checks.
            return httpClientFutureResult.result;
        }
    }

    /**
     * Attempts to cancel execution of this task by aborting its HTTP requests.
     *
     * @param mayInterruptIfRunning passed on to the body's abort(), which does not use it
     * @return <tt>true</tt> if the requests were aborted, <tt>false</tt> otherwise
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Aborts the HTTP requests and, when that succeeds, cancels the AsyncTask so that
        // isCancelled() and isDone() report true. get() throws CancellationException.
        boolean success = this.httpClientFutureBody.abort(mayInterruptIfRunning);
        if (success) {
            this.asyncTask.cancel(false);
        }
        return success;
    }

    /**
     * Returns true if this task was cancelled before it completed normally.
     *
     * @return true if this task was cancelled before it completed
     * @see AsyncTask#cancel
     */
    @Override
    public boolean isCancelled() {
        // True only after the AsyncTask itself was cancelled, e.g. by a successful cancel() above.
        return this.asyncTask.isCancelled();
    }
}
