package com.mirolor.android.sdk.api.http;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.sdk.util.HttpEntityUtil;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.translators.HttpResponseTranslator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

import static com.mirolor.android.sdk.api.http.HttpClientFutureResult.createCancellationResponse;
import static com.mirolor.android.sdk.api.http.HttpClientFutureResult.createResponseWithNeedsProcessingException;
import static com.mirolor.android.sdk.api.http.HttpClientFutureResult.createResponseWithPreprocessedException;
import static com.mirolor.android.sdk.api.http.HttpClientFutureResult.createResponseWithResult;

/**
 * The body of an event for an execution to take place in the AsyncTask's doInBackGround
 * method.
 *
 * @param <R> the return type
 */
public abstract class HttpClientFutureBody<R> {

    /**
     * Built from the runtime class, so for the anonymous subclass in HttpClientFuture this is a
     * name ending in "HttpClientFuture$1".
     */
    @Nonnull
    private final String TAG = getClass().getName();

    @Nonnull
    private final ExecutorService abortExecutorService;
    @Nonnull
    private final HttpRequestBase httpRequestBase;
    /**
     * Written by perform() on the background thread and read by abort() on another thread, hence
     * volatile. Stays null until a 401 triggers a refresh.
     */
    @Nullable
    private volatile HttpUriRequest refreshTokenHttpUriRequest;
    @Nonnull
    private final HttpResponseExceptionFactory httpResponseExceptionFactory;
    @Nonnull
    private final Context context;
    @Nonnull
    private final LocalBroadcastManager localBroadcastManager;
    @Nonnull
    private final HttpClient httpClient;
    @Nullable
    private final HttpResponseTranslator<R> httpResponseTranslator;
    /**
     * Null skips content type validation.
     */
    private final Set<String> acceptedContentTypes;
    /**
     * Set by abort() before the requests are aborted. perform()'s catch blocks read it to tell an
     * abort made here from a network failure.
     */
    private volatile boolean expectAbort;

    /**
     * Constructor for an Body For an HttpClientFutureAsyncTask
     *
     * @param abortExecutorService        The Executor Service that will
     *                                    be called upon to perform an abort Callable
     * @param httpRequestBase             Request that will be executed this HttpClientFutureBody
     * @param httpResponseExceptionFactory Creates an exception in case the response status
     *                                    is not 2XX or contains an irregular response body,
     *                                    or entity header.
     * @param context                     Application Context
     * @param localBroadcastManager       Used to broadcast that the refresh token request failed.
     * @param httpClient                  HttpClient Instance, used to build and send HTTP
     *                                    requests.
     * @param httpResponseTranslator      Used to convert an InputStream to an object of type R
     * @param acceptedContentTypes        Expected content type in a response. Set mimeType
     *                                    corresponding to an application Content Type, i.e. application/json,
     *                                    which is automatically valid against an Html Content Type, i.e.
     *                                    text/html. If the Content-Type in the HTTP response is set to an
     *                                    Html Content Type, and it is NOT set to an application Content Type,
     *                                    then InvalidContentTypeException will be thrown. Can be null, in
     *                                    which case no attempt to validate the Content Type will be done.
     */
    protected HttpClientFutureBody(@Nonnull ExecutorService abortExecutorService,
                                   @Nonnull HttpRequestBase httpRequestBase,
                                   @Nonnull HttpResponseExceptionFactory httpResponseExceptionFactory,
                                   @Nonnull Context context,
                                   @Nonnull LocalBroadcastManager localBroadcastManager,
                                   @Nonnull HttpClient httpClient,
                                   @Nullable HttpResponseTranslator<R> httpResponseTranslator,
                                   @Nullable Set<String> acceptedContentTypes) {

        this.abortExecutorService = abortExecutorService;
        this.httpRequestBase = httpRequestBase;
        this.httpResponseExceptionFactory = httpResponseExceptionFactory;
        this.context = context;
        this.localBroadcastManager = localBroadcastManager;
        this.httpClient = httpClient;
        this.httpResponseTranslator = httpResponseTranslator;
        this.acceptedContentTypes = acceptedContentTypes;
    }//HttpClientFutureBody()

    /**
     * Executes an Http Request based on the HttpClient and HttpRequestBase held within this
     * HttpClientFutureBody object. Creates an HttpClientFutureResult object which will either hold
     * onto the result, or the exception with which this HttpClientFutureResult will complete.
     *
     * @param reauthenticator Used to attempt to refresh the Rest Session Token in case the first
     *                        request that this HttpClientFutureBody attempted to perform failed
     *                        because the Rest Session Token is expired.
     * @return HttpClientFutureResult object which will either hold onto the result, or the exception
     * with which this HttpClientFutureResult will complete.
     */
    public HttpClientFutureResult<R> perform(@Nullable Reauthenticator reauthenticator) {

        // isCancelled() is checked before each request and before translation, so a cancellation
        // stops the next step. A request already in flight is stopped only by abort().
        HttpClientFutureResult<R> result;
        try {
            if (isCancelled()) {
                result = createCancellationResponse();
            } else {
                //This is the first request attempt, that will fail in case the
                //Rest Session Token is expired
                HttpResponse originalHttpResponse = this.httpClient.execute(
                        this.httpRequestBase);

                /////////////////////////////////
                // Based on the HTTP response, attempts to refresh the Rest Token session
                /////////////////////////////////
                HttpResponse finalHttpResponse;

                // Null when there is no response or status line, and null never matches 401.
                Integer originalStatusCode = getStatusCode(originalHttpResponse);
                // There is at most one refresh and one retry; the retried response is not checked
                // for 401 again.
                if (Integer.valueOf(HttpStatus.SC_UNAUTHORIZED).equals(originalStatusCode) &&
                        reauthenticator != null) {
                    if (isCancelled()) {
                        finalHttpResponse = null;
                    } else {
                        // Release the connection held by the 401 response before reusing the client.
                        HttpEntity originalHttpEntity = originalHttpResponse.getEntity();
                        if (originalHttpEntity != null) {
                            originalHttpEntity.consumeContent();
                        }
                        // Stored before executing so that a concurrent abort() can reach this
                        // request too.
                        this.refreshTokenHttpUriRequest = reauthenticator.getRefreshTokenHttpUriRequest();

                        //Executing the refresh token
                        HttpResponse refreshTokenHttpResponse =
                                this.httpClient.execute(this.refreshTokenHttpUriRequest);

                        //If the refresh token did not succeed: broadcast that refresh token is not valid
                        //and return a result holding a preprocessed Exception
                        String logMessage = "refreshToken for " + this.httpRequestBase.getURI() + " failed";
                        // The refresh response is always checked against application/json,
                        // independent of acceptedContentTypes.
                        JiveSDKException refreshTokenHttpResponseJiveSDKException =
                                this.httpResponseExceptionFactory.processHttpResponse(this.context,
                                        this.localBroadcastManager,
                                        logMessage,
                                        refreshTokenHttpResponse,
                                        false,
                                        Collections.singleton("application/json"));
                        // Returns straight away, skipping the final cancellation check and
                        // translation.
                        if (refreshTokenHttpResponseJiveSDKException != null) {
                            //broadcast that the refresh token request failed
                            Intent oauthRefreshFailedIntent = new Intent("oauthRefreshFailed");
                            this.localBroadcastManager.sendBroadcast(oauthRefreshFailedIntent);

                            //Return a result holding a preprocessed JiveSDKException
                            return createResponseWithPreprocessedException(refreshTokenHttpResponseJiveSDKException);
                        } else {
                            // Rechecked after the refresh; a cancellation here leaves
                            // finalHttpResponse null.
                            if (isCancelled()) {
                                finalHttpResponse = null;
                            } else {
                                //update the Auth of the original HttpRequest
                                reauthenticator.updateAuth(this.httpRequestBase,
                                        refreshTokenHttpResponse);

                                //execute the request a second time
                                finalHttpResponse = this.httpClient.execute(this.httpRequestBase);
                            }
                        }

                    }//if isCancelled()

                } else {
                    // Any non-401 status, or a 401 without a reauthenticator, goes straight to
                    // validation.
                    finalHttpResponse = originalHttpResponse;
                }//if ((originalStatusCode == HttpStatus.SC_UNAUTHORIZED) &&

                // finalHttpResponse is null only when an earlier isCancelled() returned true. This
                // check relies on it still returning true, so the null is never dereferenced
                // below.
                if (isCancelled()) {
                    result = createCancellationResponse();
                } else {
                    /////////////////////////////////
                    //Translate the content only if the response passes the
                    //HttpResponseExceptionFactory checks. Otherwise the
                    //HttpClientFutureResult holds on a preprocessed JiveSDKException
                    //////////////////////////////////

                    String logMessage = "request to " + this.httpRequestBase.getURI() + " failed";
                    // Validation runs on the final response, which is the retried one after a
                    // successful refresh.
                    JiveSDKException httpResponseJiveSDKException = this.httpResponseExceptionFactory.processHttpResponse(this.context,
                            this.localBroadcastManager,
                            logMessage,
                            finalHttpResponse,
                            this.httpResponseTranslator == null,
                            this.acceptedContentTypes);
                    if (httpResponseJiveSDKException == null) {
                        HttpEntity httpEntity = finalHttpResponse.getEntity();
                        // Without a translator, success yields a null result whatever the body
                        // holds.
                        if (this.httpResponseTranslator == null) {
                            result = createResponseWithResult(null);
                        } else if (httpEntity == null) {
                            // Reported as a failure result rather than thrown, so it still reaches
                            // the callback path.
                            result = createResponseWithNeedsProcessingException(new IllegalStateException("HttpEntity null, but InputStreamTranslator non-null"));
                        } else {
                            // The entity may hand back a transformed stream; the raw stream is
                            // recovered from it before translation.
                            InputStream maybeTransformedContentInputStream = httpEntity.getContent();
                            if (maybeTransformedContentInputStream == null) {
                                result = createResponseWithNeedsProcessingException(new IllegalStateException("Content InputStream null, but InputStreamTranslator non-null"));
                            } else {
                                //Get the content stream without the entity's transformation
                                InputStream contentInputStream = HttpEntityUtil.getUntransformedContentInputStream(httpEntity,
                                        maybeTransformedContentInputStream);

                                //Return the http result
                                result = createResponseWithResult(this.httpResponseTranslator.translate(finalHttpResponse, contentInputStream));
                            }//if maybeTransformedContentInputStream == null
                        }//if httpEntity == null...

                    } else {
                        //Return a result holding a preprocessed JiveSDKException
                        result = createResponseWithPreprocessedException(httpResponseJiveSDKException);
                    }//if httpResponseJiveSDKException == null...

                    /////////////////////////////////
                    //End Using an input stream to translate the content
                    /////////////////////////////////
                }//if isCancelled()...

            }//if isCancelled()
        } catch (IOException e) {
            // Aborting a request makes its blocked execute() fail with IOException. That counts as
            // cancellation only if abort() set expectAbort and one of the two requests reports
            // aborted; anything else is an I/O failure.
            boolean aborted = this.httpRequestBase.isAborted();
            boolean refreshTokenAborted =
                    (this.refreshTokenHttpUriRequest != null) ?
                            this.refreshTokenHttpUriRequest.isAborted() :
                            false;
            boolean wasExpectedAbort =
                    ((aborted || refreshTokenAborted) && this.expectAbort);
            if (isCancelled() || wasExpectedAbort) {
                result = createCancellationResponse();
            } else {
                result = createResponseWithNeedsProcessingException(e);
            }
        } catch (IllegalStateException ise) {
            // Logged with both URIs, then classified by the same abort test as an IOException.
            JiveLogger.GENERIC_LOGGER.e(this.TAG, ise, ise.getMessage());
            JiveLogger.GENERIC_LOGGER.e(this.TAG, "IllegalStateException details. httpRequestBase URI:" + this.httpRequestBase.getURI());
            if (this.refreshTokenHttpUriRequest != null) {
                JiveLogger.GENERIC_LOGGER.e(this.TAG, "IllegalStateException details. refreshTokenHttpUriRequest URI: " + this.refreshTokenHttpUriRequest.getURI());
            }
            boolean aborted = this.httpRequestBase.isAborted();
            boolean refreshTokenAborted =
                    (this.refreshTokenHttpUriRequest != null) ?
                            this.refreshTokenHttpUriRequest.isAborted() :
                            false;
            boolean wasExpectedAbort =
                    ((aborted || refreshTokenAborted) && this.expectAbort);
            if (isCancelled() || wasExpectedAbort) {
                result = createCancellationResponse();
            } else {
                result = createResponseWithNeedsProcessingException(ise);
            }
        }//try catch

        return result;
    }//perform()

    /**
     * Aborts the request and any refresh token request. When called on the
     * main thread, the abort runs on the abort executor and is waited on for
     * at most 5 seconds.
     *
     * @param mayInterruptIfRunning Parameter not used by delegates abort()
     * @return True if the Http request with a current reference to the httpRequestBase
     * was aborted, False otherwise
     */
    public boolean abort(boolean mayInterruptIfRunning) {
        // Must be set before aborting: the aborted execute() may throw at once, and perform() then
        // needs the flag to report cancellation.
        this.expectAbort = true;

        // Takes the refresh request as it is now; if perform() assigns it afterwards, this call
        // does not abort it.
        AbortCallable abortTask = new AbortCallable(this.httpRequestBase,
                this.refreshTokenHttpUriRequest);

        Boolean success;
        // On the main thread the abort runs on the executor and the wait is capped at 5 seconds.
        // On any other thread it runs on the calling thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Future<Boolean> successFuture = this.abortExecutorService.submit(abortTask);
            if (successFuture == null) {
                success = null;
            } else {
                try {
                    success = successFuture.get(5, TimeUnit.SECONDS);
                } catch (InterruptedException
                        | ExecutionException
                        | TimeoutException e) {
                    // A timeout, interrupt or failure of the abort gives false, even if the abort
                    // later completes.
                    success = null;
                }
            }
        } else {
            success = abortTask.call();
        }
        return (success == null) ? false : success;
    }

    /**
     * Unless the HTTP response is null, or does not contain a StatusLine,
     * returns the HTTP status code
     *
     * @param httpResponse Http Response
     * @return HTTP status code, or null if the Http Response is null or does
     * not contain a StatusLine
     */
    private Integer getStatusCode(HttpResponse httpResponse) {
        Integer result = null;
        // A missing response or status line gives null instead of throwing.
        if (httpResponse != null) {
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine != null) {
                int statusCode = statusLine.getStatusCode();
                result = statusCode;
            }
        }
        return result;
    }

    /**
     * Must be implemented by a sub class
     *
     * @return True if the thread running this Body was cancelled, False otherwise
     */
    protected abstract boolean isCancelled();

    /////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////

    /**
     * Callable for aborting two HTTPRequest objects, typically one being the original request
     * and the other being a request to refresh a Rest Token.
     */
    protected static class AbortCallable implements Callable<Boolean> {

        @Nonnull
        private final HttpRequestBase httpRequestBase;
        @Nullable
        private final HttpUriRequest refreshTokenHttpUriRequest;

        /**
         * Abort an HttpRequestBase and an HttpUriRequest, in case the latter is not null
         *
         * @param httpRequestBase            The request that we are trying to abort
         * @param refreshTokenHttpUriRequest The request we are trying to abort which is an attempt
         *                                   to refresh the Rest Session Token. Can be null,
         *                                   in which case only the first HTTP request
         *                                   is attempted to be aborted.
         */
        public AbortCallable(@Nonnull HttpRequestBase httpRequestBase,
                             @Nullable HttpUriRequest refreshTokenHttpUriRequest) {
            this.httpRequestBase = httpRequestBase;
            this.refreshTokenHttpUriRequest = refreshTokenHttpUriRequest;
        }

        /**
         * Aborts the requests.
         *
         * @return true if the requests were aborted, false if aborting is not supported
         */
        @Override
        public Boolean call() {

            Boolean b;
            try {
                // If this abort throws, the refresh request below is not aborted and false is
                // returned.
                this.httpRequestBase.abort();
                if (this.refreshTokenHttpUriRequest != null) {
                    this.refreshTokenHttpUriRequest.abort();
                }
                // True means abort() was called on each request without
                // UnsupportedOperationException, not that a request was running.
                b = true;
            } catch (UnsupportedOperationException e) {
                b = false;
            }
            return b;
        }

    }//end class AbortCallable


}//end class HttpClientFutureBody
