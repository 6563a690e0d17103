package com.mirolor.android.sdk.api.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.http.translators.HttpResponseTranslator;
import com.mirolor.android.sdk.api.http.translators.JsonTranslator;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.impl.rest.JiveClientHeaderFactory;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.utils.CookieUtils;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncRest {
    private static final Set<String> JSON_ACCEPTABLE_CONTENT_TYPES = new HashSet<String>(Arrays.asList("application/json", "text/json"));

    @Nonnull
    private final JiveClientHeaderFactory clientHeaderFactory;
    @Nonnull
    private final CommunityInfoPrefs communityInfoPrefs;
    @Nonnull
    private final OAuth2InfoCache oAuth2InfoCache;
    @Nonnull
    private final JiveAuthHeader jiveAuthHeader;
    @Nonnull
    private final Reauthenticator reauthenticator;
    @Nonnull
    private final DefaultHttpClient defaultHttpClient;
    @Nonnull
    private final PersistentCookieStore persistentCookieStore;
    @Nonnull
    private final Executor defaultHttpClientExecutor;
    @Nonnull
    private final Handler mainHandler;

    public AsyncRest(final JiveClientHeaderFactory clientHeaderFactory, final CommunityInfoPrefs communityInfoPrefs, final OAuth2InfoCache oAuth2InfoCache, final JiveAuthHeader jiveAuthHeader, final Reauthenticator reauthenticator, final DefaultHttpClient defaultHttpClient, final PersistentCookieStore persistentCookieStore) {
        this.defaultHttpClientExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clientHeaderFactory = clientHeaderFactory;
        this.communityInfoPrefs = communityInfoPrefs;
        this.oAuth2InfoCache = oAuth2InfoCache;
        this.jiveAuthHeader = jiveAuthHeader;
        this.reauthenticator = reauthenticator;
        this.defaultHttpClient = defaultHttpClient;
        this.persistentCookieStore = persistentCookieStore;
    }

    /**
     * The standard method for executing an HttpRequest
     *
     * @param context            Used to retrieve resources
     * @param httpRequestBase    The request to do
     * @param responseClass      A class of the expected response entity
     * @param callback           A callback to be handled
     * @param <R>                The type to return to the callback.
     * @return A listenable future wrapping the request.
     */
    public <R> ListenableFuture<R> execute(
            final @Nonnull Context context,
            final @Nonnull HttpRequestBase httpRequestBase,
            final @Nonnull Class<R> responseClass,
            final @Nonnull FutureCallback<? super R> callback) {

        // Request should not be authenticated
        httpRequestBase.addHeader("X-Jive-Client", clientHeaderFactory.createJiveClientHeader());

        final HttpClientFuture<R> httpClientFuture =
                HttpClientFuture.forCallback(
                        context,
                        LocalBroadcastManager.getInstance(context),
                        defaultHttpClient,
                        httpRequestBase,
                        // callback is contravariant, and hence assigning a FutureCallback<Object> to FutureCallback<? super R>
                        // allows us to use the same future for both a generic JSONResponse translation and a typed JSONResponse
                        // translation. This is because we do not care what the sub types of JsonResponse would be but we only
                        // care if our JSON response failed to deserialize into the given Class<T> responseClass.
                        JsonTranslator.create(responseClass), callback,
                        null,
                        JSON_ACCEPTABLE_CONTENT_TYPES);
        defaultHttpClientExecutor.execute(httpClientFuture);
        return httpClientFuture;
    }

    public ListenableFuture<Void> executeAuthenticated(
            final @Nonnull Context context,
            final @Nonnull HttpRequestBase httpRequestBase,
            final @Nonnull FutureCallback<Void> emptyBodyResponseHandler) {
        return executeAuthenticated(context, httpRequestBase, null, emptyBodyResponseHandler, null);
    }

    public <E> ListenableFuture<E> executeAuthenticated(
            final @Nonnull Context context,
            final @Nonnull HttpRequestBase httpRequestBase,
            final Class<E> bodyClass,
            final FutureCallback<E> responseWithBodyHandler) {
        return executeAuthenticated(context, httpRequestBase, new JsonTranslator<E>(bodyClass), responseWithBodyHandler, JSON_ACCEPTABLE_CONTENT_TYPES);
    }

    public <R> ListenableFuture<R> executeAuthenticated(
            final @Nonnull Context context,
            final @Nonnull HttpRequestBase httpRequestBase,
            final @Nullable HttpResponseTranslator<R> httpResponseTranslator,
            final @Nonnull FutureCallback<? super R> responseWithBodyHandler,
            final @Nullable Set<String> acceptedContentTypes
    ) {
        ListenableFuture<R> retVal;
        final boolean authAvailable = jiveAuthHeader.addOrUpdateAuthHeader(httpRequestBase);

        if ("POST".equals(httpRequestBase.getMethod())) {
            final String jcapiToken = getJCAPIToken(httpRequestBase.getURI());
            if (jcapiToken != null) {
                httpRequestBase.setHeader("X-JCAPI-Token", jcapiToken);
            }
        }

        if (authAvailable) {
            final boolean usesOAuth = usesOAuth();
            final boolean canRefreshOAuth = canRefreshOAuth();
            final HttpClientFuture<R> httpClientFuture;
            if (usesOAuth && canRefreshOAuth) {
                // if our auth may go stale, and we can reauthenticate, then reauths!
                httpRequestBase.addHeader("X-Jive-Client", clientHeaderFactory.createJiveClientHeader());
                httpClientFuture =
                        HttpClientFuture.forCallback(
                                context,
                                LocalBroadcastManager.getInstance(context),
                                defaultHttpClient,
                                httpRequestBase,
                                httpResponseTranslator,
                                responseWithBodyHandler,
                                reauthenticator,
                                acceptedContentTypes);
                defaultHttpClientExecutor.execute(httpClientFuture);
            } else {
                // if auth is still valid for the duration of the request then feel free to use it as-per-normal
                httpRequestBase.addHeader("X-Jive-Client", clientHeaderFactory.createJiveClientHeader());
                httpClientFuture =
                        HttpClientFuture.forCallback(
                                context,
                                LocalBroadcastManager.getInstance(context),
                                defaultHttpClient,
                                httpRequestBase,
                                httpResponseTranslator,
                                responseWithBodyHandler,
                                null,
                                acceptedContentTypes);
                defaultHttpClientExecutor.execute(httpClientFuture);
            }
            retVal = httpClientFuture;
        } else {
            // No auth header could be added, so we have to return a JiveLoginRequired to the caller.  This callback
            // is posted to the main thread.  Use a DeferredFailedFutureRunnable to simulate a future.
            final DeferredFailedFutureRunnable<R> deferredFailedFuture = new DeferredFailedFutureRunnable<R>(new JiveLoginRequiredException());
            final FutureCallback<R> forwardingFutureCallback = new FutureCallback<R>() {
                public void onSuccess(final @Nullable R result) {
                    throw new AssertionError("Should not get called");
                }

                public void onFailure(final @Nullable Throwable t) {
                    if (t instanceof CancellationException) {
                        // when cancelled - we know it's a CancellationException by contract
                        responseWithBodyHandler.onFailure(t);
                    } else if (t instanceof JiveLoginRequiredException) {
                        //we expect to be called back with a JiveLoginRequiredException by contract
                        responseWithBodyHandler.onFailure(t);
                    } else {
                        throw new AssertionError("Should only be called back with a JiveLoginRequiredException");
                    }
                }
            };
            Futures.addCallback(deferredFailedFuture, forwardingFutureCallback, MoreExecutors.directExecutor());
            // Fail the callback on the main thread
            mainHandler.post(deferredFailedFuture);
            retVal = deferredFailedFuture;
        }

        return retVal;
    }

    protected boolean canRefreshOAuth() {
        return oAuth2InfoCache.isReadyForUse();
    }

    protected boolean usesOAuth() {
        return !communityInfoPrefs.getUseSSO() || (communityInfoPrefs.getShouldObtainOAuthAfterSSO() && oAuth2InfoCache.isReadyForUse());
    }

    protected String getJCAPIToken(final URI uri) {
        final CookieUtils cookieUtils = new CookieUtils();
        final Cookie jcapiTokenCookie = cookieUtils.purgeDuplicateCookies(persistentCookieStore, new ValueQuotingBrowserCompatSpec(), uri, "X-JCAPI-Token");
        return jcapiTokenCookie == null ? null : jcapiTokenCookie.getValue();
    }

}
