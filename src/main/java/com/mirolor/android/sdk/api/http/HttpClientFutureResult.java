package com.mirolor.android.sdk.api.http;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

/**
 * Class used as a generic result for a Http Request, whether this request
 * succeeded with a given result, or whether it failed with an Exception, in
 * which case this result will instead hold on either a preprocessed
 * JiveSDKException, or an exception that still needs processing.
 *
 * @param <R> Result
 */
public class HttpClientFutureResult<R> {

    //The Result
    @Nullable
    public final R result;

    //An exception that needs processing, i.e. the Exception is not
    //a preprocessed JiveSDKException.
    @Nullable
    public final Exception needsProcessingException;

    //A Preprocessed JiveSDKException
    @Nullable
    public final JiveSDKException preprocessedException;


    /**
     * Constructor
     *
     * @param result                    Result
     * @param needsProcessingException  An exception that needs processing, i.e. the Exception is not
     *                                  a preprocessed JiveSDKException.
     * @param preprocessedException     A Preprocessed JiveSDKException
     */
    HttpClientFutureResult(
            R result,
            Exception needsProcessingException,
            JiveSDKException preprocessedException) {
        // The factories set at most one of the three fields. All three null means success with a
        // null result, e.g. when no translator was given.
        this.result = result;
        this.needsProcessingException = needsProcessingException;
        this.preprocessedException = preprocessedException;
    }

    /**
     * Use this factory method to create an HttpClientFutureResponse
     * that completed without exceptions, holding onto a Result
     * with which this HttpClientFutureResponse completed.
     *
     * @param result Result
     * @param <R>    Result
     * @return an HttpClientFutureResponse that completed without exceptions
     */
    public static <R> HttpClientFutureResult<R> createResponseWithResult(R result) {
        // A null result leaves every field null, and HttpClientFuture.get() then returns null.
        return
                new HttpClientFutureResult<R>(result, null, null);
    }

    /**
     * Use this factory method to create an HttpClientFutureResponse
     * holding onto an exception that still needs processing.
     *
     * @param needsProcessingException Exception that still needs processing
     * @param <R>                      Result
     * @return an HttpClientFutureResponse holding onto the exception
     */
    public static <R> HttpClientFutureResult<R> createResponseWithNeedsProcessingException(
            Exception needsProcessingException) {
        // HttpClientFuture.get() rethrows an ExecutionException or CancellationException held here
        // as it is and wraps any other exception in ExecutionException.
        return new HttpClientFutureResult<R>(null, needsProcessingException, null);
    }

    /**
     * Use this factory method to create an HttpClientFutureResponse
     * holding onto a preprocessed JiveSDKException.
     *
     * @param preprocessedException Preprocessed JiveSDKException
     * @param <R>                   Result
     * @return an HttpClientFutureResponse holding onto the JiveSDKException
     */
    public static <R> HttpClientFutureResult<R> createResponseWithPreprocessedException(
            JiveSDKException preprocessedException) {
        return new HttpClientFutureResult<R>(null, null, preprocessedException);
    }


    /**
     * Use this factory method to create an HttpClientFutureResult
     * for a cancelled request, holding onto a CancellationException
     * and no result.
     *
     * @return an HttpClientFutureResult holding onto a CancellationException
     */
    public static <R> HttpClientFutureResult<R> createCancellationResponse() {
        // Cancellation is carried as a needs-processing exception, so HttpClientFuture.get()
        // throws this CancellationException unwrapped.
        return new HttpClientFutureResult<R>(
                null,
                new CancellationException(),
                null);
    }


}
