package com.mirolor.android.sdk.api.http;

import android.os.AsyncTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static com.mirolor.android.sdk.api.http.HttpClientFutureResult.createCancellationResponse;

/**
 * <p/>
 * Calls perform() method when executed in its doInBackground()
 * to execute an Http request. Is responsible to calling the
 * callbackHandler on the result of the HTTP request, depending
 * on whether the request succeeded or failed with an exception.
 * <p/>
 *
 * @param <R> Result type returned when this async task completes. The result must contain
 *            information about whether the Http Request succeeded with a given result,
 *            or whether it failed with an Exception, in which case this result will
 *            instead hold on either a preprocessed JiveSDKException, or an exception
 *            that still needs processing.
 */
class HttpClientFutureAsyncTask<R> extends AsyncTask<Void, Void, HttpClientFutureResult<R>> {

    /**
     * Receives the outcome on the main thread, from either onPostExecute or onCancelled.
     */
    @Nonnull
    private final CallbackHandler<R> callbackHandler;
    @Nonnull
    private final HttpClientFutureBody<R> httpClientFutureBody;
    /**
     * Null means a 401 response is not followed by a token refresh.
     */
    @Nullable
    private final Reauthenticator reauthenticator;

    /**
     * Constructor for an AsyncTask type HttpClientFuture
     *
     * @param callbackHandler        Handles the callback that will occur once this Future is done
     * @param httpClientFutureBody   Executes the request given by its HttpRequestBase when perform()
     *                               is called, from within a do in background method. Once the request
     *                               is executed, this HttpClientFutureBody will have used any provided
     *                               translator or HttpResponseExceptionFactory to produce either a
     *                               result or an exception.
     * @param reauthenticator        Used to create and execute a request to refresh a Rest Session Token,
     *                               used in case current HTTP request failed due to an expired
     *                               Rest Session Token. Can be null, in which case no attempt will be made
     *                               to refresh the Rest Session Token.
     */
    public HttpClientFutureAsyncTask(@Nonnull CallbackHandler<R> callbackHandler,
                                     @Nonnull HttpClientFutureBody<R> httpClientFutureBody,
                                     @Nullable Reauthenticator reauthenticator) {
        this.callbackHandler = callbackHandler;
        this.httpClientFutureBody = httpClientFutureBody;
        this.reauthenticator = reauthenticator;
    }

    /**
     * Performs the HTTP request on a background thread.
     *
     * @param params Not used.
     * @return The result of the request.
     */
    @Override
    protected HttpClientFutureResult<R> doInBackground(Void... params) {
        // perform() turns IOException and IllegalStateException into a result instead of throwing,
        // so those failures still reach onPostExecute.
        HttpClientFutureResult<R> httpClientFutureResult =
                this.httpClientFutureBody.perform(reauthenticator);
        return httpClientFutureResult;
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground} and passes
     * its result to the callbackHandler.</p>
     *
     * @param httpClientFutureResult The result of the operation computed by {@link #doInBackground}.
     */
    @Override
    protected void onPostExecute(HttpClientFutureResult<R> httpClientFutureResult) {
        // AsyncTask skips this when the task was cancelled and calls onCancelled instead, so the
        // handler gets one of the two.
        this.callbackHandler.handleCallback(httpClientFutureResult);
    }

    /**
     * <p>Runs on the UI thread when the task was cancelled and passes
     * a cancellation result to the callbackHandler.</p>
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    @Override
    protected void onCancelled() {
        // Whatever doInBackground returned is discarded; the handler always receives a
        // CancellationException result here.
        this.callbackHandler.handleCallback(createCancellationResponse());
    }
}
