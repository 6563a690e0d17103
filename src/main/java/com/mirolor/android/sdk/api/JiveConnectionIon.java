/*
 * A single application-wide instance resolves API paths against the community URL now stored in
 * CommunityInfoPrefs. It sends requests by two routes that share one HTTP client. Signed-in calls
 * go through AsyncRest, which gets the auth header, token cache and a Reauthenticator. Version
 * checks, token grants and revocation go through executeUnauthenticated on the AsyncTask thread
 * pool. Each request carries a translator that turns the answer into SDK objects, plus the content
 * types it accepts. Tokens from a password or session grant pass through storingToken, so the
 * OAuth2 cache holds them before the caller hears of them.
 */
package com.mirolor.android.sdk.api;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.JiveCoreListIterator;
import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.sdk.async.JiveCoreAsync;
import com.mirolor.android.mobile.sdk.core.JiveCoreCallable;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreContentRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreCountRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchContentRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchPeopleRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchPlacesRequestOptions;
import com.mirolor.android.mobile.sdk.entity.ActivityListEntity;
import com.mirolor.android.mobile.sdk.entity.BatchRequestEntity;
import com.mirolor.android.mobile.sdk.entity.BatchResponseEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentListEntity;
import com.mirolor.android.mobile.sdk.entity.ImageEntity;
import com.mirolor.android.mobile.sdk.entity.ImageListEntity;
import com.mirolor.android.mobile.sdk.entity.ListEntity;
import com.mirolor.android.mobile.sdk.entity.MemberEntity;
import com.mirolor.android.mobile.sdk.entity.MemberListEntity;
import com.mirolor.android.mobile.sdk.entity.MetadataObjectEntity;
import com.mirolor.android.mobile.sdk.entity.MetadataPropertyEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.entity.PersonListEntity;
import com.mirolor.android.mobile.sdk.entity.PlaceEntity;
import com.mirolor.android.mobile.sdk.entity.PlaceListEntity;
import com.mirolor.android.mobile.sdk.entity.SessionGrantEntity;
import com.mirolor.android.mobile.sdk.entity.StreamEntity;
import com.mirolor.android.mobile.sdk.entity.StreamListEntity;
import com.mirolor.android.mobile.sdk.entity.VersionEntity;
import com.mirolor.android.mobile.sdk.gson.JiveGson;
import com.mirolor.android.mobile.sdk.parser.JiveCoreExceptionFactory;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.handlers.JiveHandlers;
import com.mirolor.android.sdk.api.http.AsyncRest;
import com.mirolor.android.sdk.api.http.DefaultHttpClientFactory;
import com.mirolor.android.sdk.api.http.HttpClientFuture;
import com.mirolor.android.sdk.api.http.Reauthenticator;
import com.mirolor.android.sdk.api.http.parsers.PlainHttpResponseParserFactory;
import com.mirolor.android.sdk.api.http.transformers.InputStreamToByteArrayTransformer;
import com.mirolor.android.sdk.api.http.transformers.InputStreamToFileTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveActivityListTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveContentObjectTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveContentWithRepliesByBrowseIdTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveContentWithRepliesByTypeAndIdTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveImageInfosTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveMetadataPropertyMapTransformer;
import com.mirolor.android.sdk.api.http.transformers.JiveStreamListTransformer;
import com.mirolor.android.sdk.api.http.transformers.SessionGrantTransformer;
import com.mirolor.android.sdk.api.http.transformers.TokenEntityTokenEntityTransformer;
import com.mirolor.android.sdk.api.http.translators.ContentEntityToJiveContentObjectFactory;
import com.mirolor.android.sdk.api.http.translators.HttpResponseTranslator;
import com.mirolor.android.sdk.api.http.translators.JiveContentBatchRequestBuilder;
import com.mirolor.android.sdk.api.http.translators.JiveObjectImplTranslator;
import com.mirolor.android.sdk.api.http.translators.JivePagedListTranslator;
import com.mirolor.android.sdk.api.http.translators.JsonTranslator;
import com.mirolor.android.sdk.api.http.translators.MemberEntityToJivePlaceFactory;
import com.mirolor.android.sdk.api.http.translators.TransformingTranslator;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.impl.api.JiveImageInfoImpl;
import com.mirolor.android.sdk.impl.api.JivePagedListImpl;
import com.mirolor.android.sdk.impl.api.JivePersonImpl;
import com.mirolor.android.sdk.impl.api.JivePlaceImpl;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.impl.rest.JiveClientHeaderFactory;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.impl.rest.TokenEntity;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The app's connection to the community server: each method makes its request, converts the
 * answer with the SDK's translators and transformers, and calls back on the main thread. Calls
 * that need a signed-in user fail with JiveLoginRequiredException, without a request, when there
 * is none; cancelling a returned future aborts its request.
 */
public final class JiveConnectionIon {

    /**
     * Prefix that most relative paths built here get before url() resolves them against the
     * community.
     */
    private static final String V3 = "/api/core/v3";
    /**
     * Passed as the accepted content types on requests whose answers are read as JSON.
     */
    private static final Set<String> JSON_CONTENT_TYPES = ImmutableSet.of("application/json", "text/json");

    /**
     * Created lazily by getInstance and kept from then on.
     */
    private static JiveConnectionIon SINGLETON;

    private final Context context;
    private final CommunityInfoPrefs communityInfoPrefs;
    private final OAuth2InfoCache oAuth2InfoCache;
    private final JiveAuthHeader jiveAuthHeader;
    private final JiveClientHeaderFactory clientHeaderFactory;
    private final DefaultHttpClient httpClient;
    private final AsyncRest asyncRest;
    private final JiveHandlers jiveHandlers;
    private final JiveGson jiveGson = new JiveGson();

    /**
     * Synchronized, so threads racing on the first call still share one instance. The application
     * context is stored, not the caller's.
     */
    public static synchronized JiveConnectionIon getInstance(Context context) {
        if (SINGLETON == null) {
            SINGLETON = new JiveConnectionIon(context.getApplicationContext());
        }
        return SINGLETON;
    }

    private JiveConnectionIon(Context context) {
        this.context = context;
        communityInfoPrefs = CommunityInfoPrefs.getInstance(context);
        oAuth2InfoCache = OAuth2InfoCache.getInstance(context);
        jiveAuthHeader = new JiveAuthHeader(context);
        clientHeaderFactory = new JiveClientHeaderFactory(context);
        JiveApplication jiveApplication = JiveApplication.getInstance();
        // One client, built on the app's persistent cookie store, serves both the signed-in and
        // the unauthenticated routes.
        httpClient = new DefaultHttpClientFactory(jiveApplication.getPersistentCookieStore(),
                JiveClientPrefs.getInstance(context)).getDefaultHttpClient();
        // AsyncRest and its Reauthenticator get the same prefs, token cache and auth header as
        // this class, so a token stored through oAuth2InfoCache here is the one they see.
        asyncRest = new AsyncRest(clientHeaderFactory, communityInfoPrefs, oAuth2InfoCache, jiveAuthHeader,
                new Reauthenticator(communityInfoPrefs, oAuth2InfoCache, jiveAuthHeader), httpClient,
                jiveApplication.getPersistentCookieStore());
        // Runs the callable of loadJiveImageAsInputStream, which builds its own request outside
        // AsyncRest.
        jiveHandlers = new JiveHandlers(new JiveCoreAsync(), context);
    }

    // ---- requests -------------------------------------------------------------------------------

    /** The URL of a core API path or URL at the current community. */
    private String url(String url) {
        // The community URL is read on every call, so requests follow a change of community
        // without a new instance.
        return JiveURLUtils.buildFullAPIUrl(communityInfoPrefs.getCurrentJiveUrl(), url);
    }

    private String url(String path, JiveCoreCountRequestOptions options) {
        // The options append their query parameters to the resolved path. For example,
        // /search/people becomes the full /api/core/v3/search/people URL of the current community
        // plus those parameters.
        Uri.Builder uri = Uri.parse(url(V3 + path)).buildUpon();
        options.appendTo(uri, communityInfoPrefs.getCurrentJiveUrl());
        return uri.build().toString();
    }

    private static <R extends HttpEntityEnclosingRequestBase> R withJson(R request, Object body) throws JiveSDKJsonException {
        try {
            // The body is formatted by the SDK's shared JiveGson singleton, not the jiveGson
            // field, and sent as UTF-8 with an application/json type.
            StringEntity entity = new StringEntity(com.mirolor.android.sdk.api.JiveGson.SINGLETON.format(body), "UTF-8");
            entity.setContentType("application/json");
            request.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            // Wrapped, so callers deal with one JSON exception type whether formatting or encoding
            // fails.
            throw new JiveSDKJsonException(e);
        }
        return request;
    }

    private <R> ListenableFuture<R> get(String url, HttpResponseTranslator<R> translator, FutureCallback<? super R> callback) {
        // The path or URL is resolved here, so each caller of get may pass either one. The request
        // goes through the signed-in route.
        return asyncRest.executeAuthenticated(context, new HttpGet(url(url)), translator, callback, JSON_CONTENT_TYPES);
    }

    /** A request that needs no signed-in user, such as the version or a token grant. */
    private <R> ListenableFuture<R> executeUnauthenticated(HttpRequestBase request, @Nullable HttpResponseTranslator<R> translator,
                                                           FutureCallback<? super R> callback) {
        // The client header is added by hand, because this route does not use AsyncRest, the other
        // holder of the header factory.
        request.addHeader("X-Jive-Client", clientHeaderFactory.createJiveClientHeader());
        HttpClientFuture<R> future = HttpClientFuture.forCallback(context, LocalBroadcastManager.getInstance(context), httpClient,
                request, translator, callback, null, translator == null ? null : JSON_CONTENT_TYPES);
        // The future is itself the runnable. It is started on the shared AsyncTask pool before it
        // is handed back.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(future);
        return future;
    }

    /**
     * A future that completes with the callback, for callers that listen to the future itself.
     * Cancelling it aborts the request.
     */
    private <R> ListenableFuture<R> completedByCallback(HttpRequestBase request, HttpResponseTranslator<R> translator,
                                                        @Nullable Set<String> acceptedContentTypes) {
        // Returned in place of the call's own future. The callback below settles it, so anyone
        // listening to it sees the call's value or failure.
        final SettableFuture<R> result = SettableFuture.create();
        final ListenableFuture<R> call = asyncRest.executeAuthenticated(context, request, translator, new FutureCallback<R>() {
            @Override
            public void onSuccess(@Nullable R r) {
                result.set(r);
            }

            @Override
            public void onFailure(Throwable t) {
                result.setException(t);
            }
        }, acceptedContentTypes);
        // Only cancellation travels back to the call. Cancelling result cancels the request with
        // interruption, while normal completion does nothing here. The direct executor runs this
        // check on whichever thread completes result.
        result.addListener(new Runnable() {
            @Override
            public void run() {
                if (result.isCancelled()) {
                    call.cancel(true);
                }
            }
        }, MoreExecutors.directExecutor());
        return result;
    }

    /**
     * Used where the caller reads the returned future instead of a callback, as in refreshToken.
     */
    private static <T> FutureCallback<T> ignoring() {
        return new FutureCallback<T>() {
            @Override
            public void onSuccess(@Nullable T result) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> ListenableFuture<T> widen(ListenableFuture<? extends T> future) {
        // The cast holds because a future only hands values out: a future of JivePersonImpl can be
        // read as one of JivePerson.
        return (ListenableFuture<T>) future;
    }

    private static <E extends com.mirolor.android.mobile.sdk.entity.JiveObjectEntity, T extends JiveObject> HttpResponseTranslator<JivePagedList<T>> pagedList(
            Class<? extends ListEntity<E>> listClass, JivePagedListImpl.JiveObjectFactory<E, T> factory) {
        // The unchecked cast only drops the wildcard so that the translator's type parameters line
        // up. The class object is unchanged.
        @SuppressWarnings("unchecked")
        Class<ListEntity<E>> type = (Class<ListEntity<E>>) listClass;
        // Each translator gets a new empty JivePagedListImpl, so every request fills a list of its
        // own.
        return new JivePagedListTranslator<ListEntity<E>, E, T>(type, new JivePagedListImpl<E, T>(), factory);
    }

    /**
     * Turns each person entity of a page into a JivePersonImpl filled by apply. One instance
     * serves every request, as it has no fields.
     */
    private static final JivePagedListImpl.JiveObjectFactory<PersonEntity, JivePerson> PERSON_FACTORY =
            new JivePagedListImpl.JiveObjectFactory<PersonEntity, JivePerson>() {
                @Override
                public JivePerson createJiveObject(PersonEntity entity) {
                    JivePersonImpl person = new JivePersonImpl();
                    person.apply(entity);
                    return person;
                }
            };

    /**
     * Same as PERSON_FACTORY, for places.
     */
    private static final JivePagedListImpl.JiveObjectFactory<PlaceEntity, JivePlace> PLACE_FACTORY =
            new JivePagedListImpl.JiveObjectFactory<PlaceEntity, JivePlace>() {
                @Override
                public JivePlace createJiveObject(PlaceEntity entity) {
                    JivePlaceImpl place = new JivePlaceImpl();
                    place.apply(entity);
                    return place;
                }
            };

    // ---- connecting and signing in -------------------------------------------------------------

    /**
     * Reads the version document of the community at jiveUrl and checks that the app supports it.
     *
     * @throws JiveSDKException when jiveUrl is not a URL
     */
    public ListenableFuture<VersionEntity> connectToJive(Context context, String jiveUrl, FutureCallback<VersionEntity> callback) throws JiveSDKException {
        // Checked before any request, so a malformed URL fails at once as a thrown exception, not
        // through the callback.
        if (!JiveURLUtils.isValidUri(jiveUrl)) {
            throw new JiveSDKException(context.getString(R.string.sdk_invalid_url_format, jiveUrl));
        }
        // Built from jiveUrl, not from the stored community URL. Stripping a trailing slash keeps
        // the path from doubling its slash. The validator function is applied to the parsed
        // version entity.
        return executeUnauthenticated(new HttpGet(JiveURLUtils.stripTrailingSlash(jiveUrl) + "/api/version"),
                TransformingTranslator.fromJson(VersionEntity.class, new VersionEntityValidatorAsyncFunction(context)), callback);
    }

    public ListenableFuture<JiveMetadataPropertyMap> getMetadataPropertiesPublic(FutureCallback<JiveMetadataPropertyMap> callback) {
        // Unauthenticated, unlike getMetadataProperties, which reads /metadata/properties without
        // the public suffix through the signed-in route.
        return executeUnauthenticated(new HttpGet(url(V3 + "/metadata/properties/public")),
                TransformingTranslator.fromJson(MetadataPropertyEntity[].class, new JiveMetadataPropertyMapTransformer()), callback);
    }

    /** Whether the signed-in web session may be exchanged for an OAuth2 token. */
    public ListenableFuture<Boolean> isSessionOAuthGrantAllowed(FutureCallback<Boolean> callback) {
        // Built straight from the stored community URL, without the core API prefix or url().
        return executeUnauthenticated(new HttpGet(communityInfoPrefs.getCurrentJiveUrl() + "/oauth2/session-grant"),
                TransformingTranslator.fromJson(SessionGrantEntity.class, new SessionGrantTransformer()), callback);
    }

    /**
     * form holds name and value pairs in turn. For example, "grant_type", "session" posts a single
     * field.
     */
    private ListenableFuture<TokenEntity> requestToken(FutureCallback<? super TokenEntity> callback, String... form) {
        // Sent on the unauthenticated route. The answer is parsed as the entity TokenEntity and
        // then turned into the SDK's TokenEntity.
        return executeUnauthenticated(Reauthenticator.createFormPost(communityInfoPrefs.getCurrentJiveUrl() + "/oauth2/token", form),
                TransformingTranslator.fromJson(com.mirolor.android.mobile.sdk.entity.TokenEntity.class, new TokenEntityTokenEntityTransformer()),
                callback);
    }

    /** Stores a granted token before the caller hears of it. */
    private FutureCallback<TokenEntity> storingToken(final FutureCallback<TokenEntity> callback) {
        return new FutureCallback<TokenEntity>() {
            @Override
            public void onSuccess(@Nullable TokenEntity token) {
                // Stored first, so any request the caller starts from onSuccess already finds the
                // new token in the cache.
                oAuth2InfoCache.updateWithToken(token);
                callback.onSuccess(token);
            }

            @Override
            public void onFailure(Throwable t) {
                // Failures pass straight through, and nothing is stored.
                callback.onFailure(t);
            }
        };
    }

    /** Signs in with a user name and password (the OAuth2 password grant). */
    public ListenableFuture<TokenEntity> authorizeDevice(Context context, String username, String password, FutureCallback<TokenEntity> callback) {
        // The user name and password go as form fields of the token post.
        return requestToken(storingToken(callback), "grant_type", "password", "username", username, "password", password);
    }

    /** Exchanges the signed-in web session for an OAuth2 token. */
    public ListenableFuture<TokenEntity> authorizeDeviceFromSession(Context context, FutureCallback<TokenEntity> callback) {
        return requestToken(storingToken(callback), "grant_type", "session");
    }

    /** Renews the access token; the caller stores the result. */
    public ListenableFuture<TokenEntity> refreshToken(String refreshToken) {
        // No callback and no storingToken: the result reaches the caller only through the returned
        // future.
        return requestToken(JiveConnectionIon.<TokenEntity>ignoring(), "grant_type", "refresh_token", "refresh_token", refreshToken);
    }

    /** Revokes the stored token, ending the device's sign-in. */
    public ListenableFuture<Void> deauthorizeDevice(Context context, FutureCallback<Void> callback) {
        // Revokes the refresh token when one is stored, otherwise the access token.
        String token = oAuth2InfoCache.getRefreshToken() != null ? oAuth2InfoCache.getRefreshToken() : oAuth2InfoCache.getAccessToken();
        return executeUnauthenticated(Reauthenticator.createFormPost(communityInfoPrefs.getCurrentJiveUrl() + "/oauth2/revoke", "token", token),
                null, callback);
    }

    public ListenableFuture<Void> completeFormLoginMission(FutureCallback<Void> callback) {
        // An empty POST through the signed-in route, with no translator.
        return asyncRest.executeAuthenticated(context, new HttpPost(url(V3 + "/mobile/formLoginMission")), callback);
    }

    private ListenableFuture<Void> push(String action, String registrationId, FutureCallback<Void> callback) {
        // action is register or unregister. The registration id and the device type android go as
        // form fields.
        return asyncRest.executeAuthenticated(context, Reauthenticator.createFormPost(url(V3 + "/mobile/pushNotification/" + action),
                "deviceToken", registrationId, "deviceType", "android"), callback);
    }

    public ListenableFuture<Void> registerForPush(Context context, String registrationId, FutureCallback<Void> callback) {
        return push("register", registrationId, callback);
    }

    public ListenableFuture<Void> unRegisterFromPush(Context context, String registrationId, FutureCallback<Void> callback) {
        return push("unregister", registrationId, callback);
    }

    // ---- people, metadata, streams --------------------------------------------------------------

    public ListenableFuture<JivePerson> getJiveUser(String url, FutureCallback<JivePerson> callback) {
        // The translator fills a new JivePersonImpl, and widen presents the future as one of
        // JivePerson.
        return widen(get(url, new JiveObjectImplTranslator<PersonEntity, JivePersonImpl>(PersonEntity.class, new JivePersonImpl()), callback));
    }

    public ListenableFuture<JiveMetadataPropertyMap> getMetadataProperties(FutureCallback<JiveMetadataPropertyMap> callback) {
        return get(V3 + "/metadata/properties",
                TransformingTranslator.fromJson(MetadataPropertyEntity[].class, new JiveMetadataPropertyMapTransformer()), callback);
    }

    public ListenableFuture<MetadataObjectEntity> getMetadataObject(String name, FutureCallback<MetadataObjectEntity> callback) {
        // name is appended as it is to the metadata objects path.
        return get(V3 + "/metadata/objects/" + name, JsonTranslator.create(MetadataObjectEntity.class), callback);
    }

    public ListenableFuture<JiveActivityList> getAllActivityStream(FutureCallback<JiveActivityList> callback) {
        return getActivityStream(V3 + "/activities", callback);
    }

    public ListenableFuture<JiveActivityList> getActivityStream(String url, FutureCallback<JiveActivityList> callback) {
        // The transformer gets the API part of url as the caller passed it, before get resolves
        // it.
        return get(url, TransformingTranslator.fromJson(ActivityListEntity.class, new JiveActivityListTransformer(JiveURLUtils.extractAPIUrl(url))), callback);
    }

    public ListenableFuture<JiveStreamList> getUserStreams(String url, FutureCallback<JiveStreamList> callback) {
        return get(url, TransformingTranslator.fromJson(StreamListEntity.class, new JiveStreamListTransformer()), callback);
    }

    /** Makes exactly the given streams follow the object whose followingIn URL this is. */
    public ListenableFuture<JiveStreamList> updateFollowingInEntitiesForUrl(String followingInUrl, List<StreamEntity> streams) {
        try {
            // The streams list is the JSON body. Cancelling the returned future aborts the post.
            return completedByCallback(withJson(new HttpPost(url(followingInUrl)), streams),
                    TransformingTranslator.fromJson(StreamListEntity.class, new JiveStreamListTransformer()), JSON_CONTENT_TYPES);
        } catch (JiveSDKJsonException e) {
            // When the body cannot be encoded, an already failed future is returned, since this
            // method has no callback to tell.
            SettableFuture<JiveStreamList> failed = SettableFuture.create();
            failed.setException(e);
            return failed;
        }
    }

    // ---- content ------------------------------------------------------------------------------

    public ListenableFuture<JiveContentObject> getContentWithOptions(String url, JiveCoreContentRequestOptions options, FutureCallback<JiveContentObject> callback) {
        // The options add their query parameters to the resolved content URL before the GET.
        Uri.Builder uri = Uri.parse(url(url)).buildUpon();
        options.appendTo(uri, communityInfoPrefs.getCurrentJiveUrl());
        return get(uri.build().toString(), TransformingTranslator.fromJson(ContentEntity.class, new JiveContentObjectTransformer()), callback);
    }

    private ListenableFuture<JiveContentWithReplies> executeBatch(BatchRequestEntity[] requests,
                                                                  HttpResponseTranslator<JiveContentWithReplies> translator,
                                                                  FutureCallback<JiveContentWithReplies> callback) {
        try {
            // All requests of the batch go as one JSON array in a single POST to /executeBatch.
            // The translator reads the array of answers.
            return asyncRest.executeAuthenticated(context, withJson(new HttpPost(url(V3 + "/executeBatch")), requests),
                    translator, callback, JSON_CONTENT_TYPES);
        } catch (JiveSDKJsonException e) {
            // When encoding fails, the callback hears of it and null is returned in place of a
            // future.
            callback.onFailure(e);
            return null;
        }
    }

    /** A content item of the given type and id, with its replies (around the item, for a reply). */
    public ListenableFuture<JiveContentWithReplies> getContentWithReplies(ItemType itemType, String objectType, String objectId,
                                                                          FutureCallback<JiveContentWithReplies> callback) {
        // The same item type and object id feed both the builder that makes the batch and the
        // transformer that reads its answers.
        return executeBatch(new JiveContentBatchRequestBuilder().buildContentWithRepliesByTypeAndIdBatchRequest(itemType, objectType, objectId),
                TransformingTranslator.fromJson(BatchResponseEntity[].class, new JiveContentWithRepliesByTypeAndIdTransformer(itemType, objectId, jiveGson)),
                callback);
    }

    /** A content item with its replies, around the anchor reply when one is given. */
    public ListenableFuture<JiveContentWithReplies> getContentWithReplies(String contentUrl, String anchorUrl, boolean isSilent,
                                                                          FutureCallback<JiveContentWithReplies> callback) {
        // contentUrl feeds both the batch builder and the transformer. anchorUrl and isSilent
        // shape only the batch.
        return executeBatch(new JiveContentBatchRequestBuilder().buildContentWithRepliesByBrowseIdBatchRequest(contentUrl, anchorUrl, isSilent),
                TransformingTranslator.fromJson(BatchResponseEntity[].class, new JiveContentWithRepliesByBrowseIdTransformer(contentUrl, jiveGson)),
                callback);
    }

    private static HttpResponseTranslator<JivePagedList<JiveContentObject>> contentList() {
        // A new translator for each call, so each page goes into a list of its own.
        return pagedList(ContentListEntity.class, new ContentEntityToJiveContentObjectFactory());
    }

    public ListenableFuture<JivePagedList<JiveContentObject>> getContentReplies(String url, FutureCallback<JivePagedList<JiveContentObject>> callback) {
        return get(url, contentList(), callback);
    }

    public ListenableFuture<JivePagedList<JiveContentObject>> getContentRepliesWithOptions(String url, JiveCoreContentRequestOptions options,
                                                                                         FutureCallback<JivePagedList<JiveContentObject>> callback) {
        Uri.Builder uri = Uri.parse(url(url)).buildUpon();
        options.appendTo(uri, communityInfoPrefs.getCurrentJiveUrl());
        // Same as getContentReplies, with the options' query parameters added to the resolved URL.
        return get(uri.build().toString(), contentList(), callback);
    }

    public ListenableFuture<List<JiveImageInfo>> getImageInfoList(String url, FutureCallback<List<JiveImageInfo>> callback) {
        return get(url, TransformingTranslator.fromJson(ImageListEntity.class, new JiveImageInfosTransformer()), callback);
    }

    public ListenableFuture<JivePagedList<JiveContentObject>> searchContent(JiveCoreSearchContentRequestOptions options,
                                                                          FutureCallback<JivePagedList<JiveContentObject>> callback) {
        // The search options supply the query parameters of /search/contents under the core
        // prefix.
        return get(url("/search/contents", options), contentList(), callback);
    }

    public ListenableFuture<JivePagedList<JiveContentObject>> searchContentWithPagedUrl(String url, FutureCallback<JivePagedList<JiveContentObject>> callback) {
        return get(url, contentList(), callback);
    }

    public ListenableFuture<JivePagedList<JiveContentObject>> getPagedContentWithOptions(JiveCoreContentRequestOptions options,
                                                                                       FutureCallback<JivePagedList<JiveContentObject>> callback) {
        // The options' parameters go on /contents under the core prefix.
        return get(url("/contents", options), contentList(), callback);
    }

    public ListenableFuture<Void> likeContent(String likesUrl, FutureCallback<Void> callback) throws JiveSDKException {
        // POST on the likes URL adds a like, and DELETE on the same URL removes it. Only success
        // or failure is reported.
        return asyncRest.executeAuthenticated(context, new HttpPost(url(likesUrl)), callback);
    }

    public ListenableFuture<Void> unLikeContent(String likesUrl, FutureCallback<Void> callback) throws JiveSDKException {
        return asyncRest.executeAuthenticated(context, new HttpDelete(url(likesUrl)), callback);
    }

    /**
     * Posts new content, a reply or a direct message to url; with attachments the JSON and the
     * files go as multipart parts "content" and "file".
     */
    public ListenableFuture<JiveContentObject> createContent(String url, JiveNewContent content, FutureCallback<JiveContentObject> callback)
            throws JiveSDKJsonException {
        HttpPost post = new HttpPost(url(url));
        // Without attachments the body is plain JSON. With one or more, a multipart body is built
        // instead.
        if (content.getAttachments().isEmpty()) {
            withJson(post, content.toEntity());
        } else {
            MultipartEntity multipart = new MultipartEntity();
            try {
                // The same JSON as the plain case, sent as a part labelled application/json in
                // UTF-8.
                multipart.addPart("content", new StringBody(com.mirolor.android.sdk.api.JiveGson.SINGLETON.format(content.toEntity()),
                        "application/json", Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                throw new JiveSDKJsonException(e);
            }
            for (FileAttachment attachment : content.getAttachments()) {
                // Each attachment becomes a part of its own, and all of them share the name file.
                multipart.addPart("file", fileBody(attachment));
            }
            post.setEntity(multipart);
        }
        return asyncRest.executeAuthenticated(context, post,
                TransformingTranslator.fromJson(ContentEntity.class, new JiveContentObjectTransformer()), callback, JSON_CONTENT_TYPES);
    }

    private static FileBody fileBody(FileAttachment attachment) {
        // A missing content type falls back to application/octet-stream.
        String contentType = attachment.getContentType() != null ? attachment.getContentType() : "application/octet-stream";
        return new FileBody(attachment.getFile(), contentType);
    }

    public ListenableFuture<JiveImageInfo> uploadImage(FileAttachment image, FutureCallback<JiveImageInfo> callback) {
        HttpPost post = new HttpPost(url(V3 + "/images"));
        MultipartEntity multipart = new MultipartEntity();
        // The body has a single file part. The answer fills a JiveImageInfoImpl, and widen
        // presents it as a JiveImageInfo.
        multipart.addPart("file", fileBody(image));
        post.setEntity(multipart);
        return widen(asyncRest.executeAuthenticated(context, post,
                new JiveObjectImplTranslator<ImageEntity, JiveImageInfoImpl>(ImageEntity.class, new JiveImageInfoImpl()), callback, JSON_CONTENT_TYPES));
    }

    public ListenableFuture<BatchResponseEntity[]> executeBatchOperation(Collection<BatchRequestEntity> requests, FutureCallback<BatchResponseEntity[]> callback) {
        try {
            // Answers are parsed straight into the entity array. As in executeBatch, an encoding
            // failure goes to the callback and null is returned.
            return asyncRest.executeAuthenticated(context, withJson(new HttpPost(url(V3 + "/executeBatch")), requests),
                    BatchResponseEntity[].class, callback);
        } catch (JiveSDKJsonException e) {
            callback.onFailure(e);
            return null;
        }
    }

    // ---- people and places --------------------------------------------------------------------

    public ListenableFuture<JivePagedList<JivePerson>> searchPeople(JiveCoreSearchPeopleRequestOptions options, FutureCallback<JivePagedList<JivePerson>> callback) {
        // PERSON_FACTORY maps each page of people into a new paged list.
        return get(url("/search/people", options), pagedList(PersonListEntity.class, PERSON_FACTORY), callback);
    }

    public ListenableFuture<JivePagedList<JivePerson>> searchPeopleWithPagedUrl(String url, FutureCallback<JivePagedList<JivePerson>> callback) {
        return get(url, pagedList(PersonListEntity.class, PERSON_FACTORY), callback);
    }

    public ListenableFuture<JivePagedList<JivePlace>> searchPlaces(JiveCoreSearchPlacesRequestOptions options, FutureCallback<JivePagedList<JivePlace>> callback) {
        return get(url("/search/places", options), pagedList(PlaceListEntity.class, PLACE_FACTORY), callback);
    }

    public ListenableFuture<JivePagedList<JivePlace>> searchPlacesWithPagedUrl(String url, FutureCallback<JivePagedList<JivePlace>> callback) {
        return get(url, pagedList(PlaceListEntity.class, PLACE_FACTORY), callback);
    }

    /** The places the person is a member of. */
    public ListenableFuture<JivePagedList<JivePlace>> getUserPlacesViaMemberships(long userId, JiveCoreCountRequestOptions options,
                                                                                FutureCallback<JivePagedList<JivePlace>> callback) {
        // Reads the memberships at /members/people/ and the user id, with the options' parameters.
        // MemberEntityToJivePlaceFactory maps each member entity to a JivePlace.
        return get(url("/members/people/" + userId, options), pagedList(MemberListEntity.class, new MemberEntityToJivePlaceFactory()), callback);
    }

    public ListenableFuture<JivePagedList<JivePlace>> getPagedUserPlacesViaMemberships(String url, FutureCallback<JivePagedList<JivePlace>> callback) {
        return get(url, pagedList(MemberListEntity.class, new MemberEntityToJivePlaceFactory()), callback);
    }

    public ListenableFuture<JivePlace> getJivePlace(String url, FutureCallback<JivePlace> callback) {
        return widen(get(url, new JiveObjectImplTranslator<PlaceEntity, JivePlaceImpl>(PlaceEntity.class, new JivePlaceImpl()), callback));
    }

    /** Walks the members of a place, page by page, until the callback has seen enough. */
    public void fetchMembersByPlace(String placeId, JiveCoreCountRequestOptions options, JiveCoreListIterator.Callback<MemberEntity> callback) {
        // The first page URL is built from placeId and options. The iterator loads each page
        // through completedByCallback and passes its members to the callback. The direct executor
        // runs its steps on the thread that completes each page.
        new JiveCoreListIterator<MemberEntity>(new JiveCoreListIterator.PageLoader<MemberEntity>() {
            @Override
            public ListenableFuture<MemberListEntity> load(String url) {
                // Page URLs are resolved like any other, so both a relative path and a full URL
                // work.
                return completedByCallback(new HttpGet(url(url)), JsonTranslator.create(MemberListEntity.class), JSON_CONTENT_TYPES);
            }
        }, callback, MoreExecutors.directExecutor()).start(url("/members/places/" + placeId, options));
    }

    public ListenableFuture<MemberEntity> createMembership(String personSelfUrl, String placeId, String state, FutureCallback<MemberEntity> callback) {
        // The person reference is resolved to a full URL before it goes into the JSON body, next
        // to the membership state.
        Map<String, String> member = ImmutableMap.of("person", url(personSelfUrl), "state", state);
        try {
            return asyncRest.executeAuthenticated(context, withJson(new HttpPost(url(V3 + "/members/places/" + placeId)), member),
                    MemberEntity.class, callback);
        } catch (JiveSDKJsonException e) {
            // As in executeBatch, an encoding failure goes to the callback and null is returned.
            callback.onFailure(e);
            return null;
        }
    }

    public ListenableFuture<Void> removeMembership(String memberRef, FutureCallback<Void> callback) {
        // memberRef is resolved and deleted. Only success or failure is reported.
        return asyncRest.executeAuthenticated(context, new HttpDelete(url(memberRef)), callback);
    }

    // ---- images -------------------------------------------------------------------------------

    public ListenableFuture<byte[]> loadJiveImageAsByteArray(String url) {
        // No accepted content types are passed, since the body is an image and not JSON. The
        // stream is read whole into bytes.
        return completedByCallback(new HttpGet(url(url)),
                new TransformingTranslator<InputStream, byte[]>(TransformingTranslator.STREAM, new InputStreamToByteArrayTransformer()), null);
    }

    public ListenableFuture<File> loadJiveImageAsFile(String url, File file) {
        // The answer's stream is written into the given file, and the future completes with that
        // file.
        return completedByCallback(new HttpGet(url(url)),
                new TransformingTranslator<InputStream, File>(TransformingTranslator.STREAM, new InputStreamToFileTransformer(file)), null);
    }

    /** The image's answer itself, its body unread, for the web view to stream. */
    public ListenableFuture<HttpResponse> loadJiveImageAsInputStream(final String url) {
        // Runs on JiveHandlers, not AsyncRest, so the auth and client headers are set here by
        // hand.
        return jiveHandlers.execute(new JiveCoreCallable<HttpResponse>() {
            @Override
            public HttpResponse call() throws Exception {
                HttpGet get = new HttpGet(url(url));
                // A null header means there is no signed-in user, and the call fails with
                // JiveLoginRequiredException before any request.
                BasicNameValuePair auth = jiveAuthHeader.createAuthHeaderAndRefreshInline(get.getURI());
                if (auth == null) {
                    throw new JiveLoginRequiredException();
                }
                // A header named cookie is not set on the request. The client, built on the
                // persistent cookie store, carries cookies itself.
                if (!auth.getName().equalsIgnoreCase("cookie")) {
                    get.setHeader(auth.getName(), auth.getValue());
                }
                get.addHeader("X-Jive-Client", clientHeaderFactory.createJiveClientHeader());
                // The raw response goes through the plain parser, which is given the exception
                // factory, and its result is returned.
                return new PlainHttpResponseParserFactory().createHttpResponseParser(new JiveCoreExceptionFactory(context))
                        .parseResponse(httpClient.execute(get));
            }

            @Override
            public String toString() {
                // Gives the method and the URL as the caller passed it, not the resolved one.
                return "GET " + url;
            }
        });
    }
}
