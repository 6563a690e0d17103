/*
 * Maps a failed request's exception to what its callback receives, then delivers it. process gets
 * the Resources from the context and asks map for the replacement. It logs the original exception
 * at warning level unless the result is a cancellation, and then calls onFailure. map is static
 * and keeps no state, so it can be used without an instance wherever Resources are at hand.
 */
package com.mirolor.android.sdk.api.http;

import android.content.Context;
import android.content.res.Resources;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JiveAPIUtils;
import com.mirolor.android.sdk.api.exceptions.JiveConnectionException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.exceptions.JiveUntrustedCertificateException;
import com.google.common.util.concurrent.FutureCallback;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Turns what went wrong with a request into the JiveSDKException a callback gets; a cancellation
 * stays a CancellationException.
 */
public class HttpThrowableProcessor {

    /**
     * An instance field built from getClass(), so a subclass logs under its own class name.
     */
    private final String TAG = getClass().getName();

    public void process(Context context, String logMessage, Exception e, FutureCallback<?> callback) {
        Throwable mapped = map(context.getResources(), e);
        if (!(mapped instanceof CancellationException)) {
            // Logs e rather than the mapped result, so the log keeps the exception as it was
            // thrown, wrapper included.
            JiveLogger.GENERIC_LOGGER.w(TAG, e, logMessage);
        }
        callback.onFailure(mapped);
    }

    public static Throwable map(Resources resources, Throwable t) {
        // Only one level of ExecutionException is unwrapped, and only when it has a cause; one
        // without a cause falls through to the final JiveSDKException.
        if (t instanceof ExecutionException && t.getCause() != null) {
            t = t.getCause();
        }
        if (t instanceof CancellationException || t instanceof JiveSDKException) {
            return t;
        }
        // The checks run in order and the first match wins. The timeout checks come before the
        // IOException test because SocketTimeoutException and ConnectTimeoutException are
        // IOExceptions too. For example, an ExecutionException wrapping a SocketTimeoutException
        // is unwrapped and, unless an earlier check matches, becomes a JiveConnectionException
        // with the timeout message.
        if (t instanceof Exception) {
            Exception e = (Exception) t;
            if (JiveAPIUtils.isCausedByUntrustedCertificate(e)) {
                return new JiveUntrustedCertificateException(e);
            }
            if (JiveAPIUtils.isCausedBySSLConnectionError(e)) {
                return new JiveConnectionException(resources.getString(R.string.sdk_ssl_connection_error), e);
            }
            if (JiveAPIUtils.isCausedByUnknownHost(e)) {
                return new JiveConnectionException(resources.getString(R.string.sdk_unknown_hostname_error), e);
            }
            if (JiveAPIUtils.isCausedByTimeout(e) || e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                return new JiveConnectionException(resources.getString(R.string.sdk_timeout_error), e);
            }
            if (e instanceof IOException) {
                return new JiveConnectionException(e);
            }
            if (e instanceof IllegalStateException) {
                return new JiveSDKException(resources.getString(R.string.sdk_invalid_state), e);
            }
        }
        // Anything else, including a Throwable that is not an Exception, is wrapped as it is.
        return new JiveSDKException(t);
    }
}
