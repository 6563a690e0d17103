/*
 * Exercises the REST client against the community server held by the rule: sign-in, renewal of an
 * expired token, failing when sign-in is needed, mapping error responses to exceptions, paging,
 * cancelling and splitting batches. setUp gets the client singleton and points the app at the
 * server before any call. Calls take a Result as their callback, and the tests read the outcome
 * back through its get and failure. Some tests instead point the app at a local socket, to see
 * what the client does on the wire.
 */
package com.mirolor.android.sdk.api;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchPeopleRequestOptions;
import com.mirolor.android.mobile.sdk.entity.BatchResponseEntity;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.exceptions.JiveMobileGatewayException;
import com.mirolor.android.sdk.api.exceptions.JiveOAuthConfigurationException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKAPIException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.HttpResponseExceptionFactory;
import com.mirolor.android.sdk.api.types.CoreAPIErrorType;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.impl.rest.TokenEntity;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.CommunityServerRule.Result;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The REST client against the stand-in community server: sign-in and token renewal, the errors
 * callers branch on, paging, cancelling and batches.
 */
@RunWith(RobolectricTestRunner.class)
public class JiveConnectionIonTest {

    /**
     * A new rule is made for each test, so expired tokens, revocations and batch limits set in one
     * test are not seen by another.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    private Application app;
    private JiveConnectionIon ion;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The client is a singleton bound to the application, and pointAppAtServer runs before any
        // request so calls reach this test's server.
        ion = JiveConnectionIon.getInstance(app);
        community.pointAppAtServer();
    }

    /**
     * Authorizes the device with the given credentials and returns what the Result's get yields
     * for the token.
     */
    private TokenEntity signIn(String user, String password) throws Exception {
        Result<TokenEntity> token = new Result<TokenEntity>();
        ion.authorizeDevice(app, user, password, token);
        return token.get();
    }

    @Test
    public void expiredTokenIsRenewedOnceAndTheRequestRepeated() throws Exception {
        signIn("ann", "ann-pass");
        // The token from before expiry is kept, so the renewal is proved by comparing it with the
        // one cached after the call.
        String firstToken = OAuth2InfoCache.getInstance(app).getAccessToken();
        // After the server expires every access token, the profile request must still succeed, and
        // the cached token must have changed.
        community.server.expireAccessTokens();

        Result<JivePerson> me = new Result<JivePerson>();
        ion.getJiveUser("/api/core/v3/people/@me", me);

        assertEquals("Ann Lee", me.get().getDisplayName());
        assertNotEquals(firstToken, OAuth2InfoCache.getInstance(app).getAccessToken());
    }

    @Test
    public void failedRenewalIsBroadcast() throws Exception {
        signIn("ann", "ann-pass");
        Result<Void> revoked = new Result<Void>();
        // Revoking the device first means the later renewal attempt cannot succeed.
        ion.deauthorizeDevice(app, revoked);
        revoked.get();
        community.server.expireAccessTokens();
        final AtomicInteger refreshFailures = new AtomicInteger();
        // The receiver is registered only after the revoke has finished, so it counts just the
        // broadcasts raised by the request below; exactly one is expected.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshFailures.incrementAndGet();
            }
        }, new IntentFilter(JiveSDKIntentNames.OAUTH_REFRESH_FAILED));

        Result<JivePerson> me = new Result<JivePerson>();
        ion.getJiveUser("/api/core/v3/people/@me", me);

        assertTrue(me.failure() instanceof JiveLoginRequiredException);
        assertEquals(1, refreshFailures.get());
    }

    @Test
    public void withoutATokenNoRequestIsMade() throws Exception {
        // a closed port: a request would fail to connect rather than ask for a sign-in
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        CommunityInfoPrefs.getInstance(app).setCurrentJiveUrl("http://127.0.0.1:" + closedPort);

        Result<JivePerson> me = new Result<JivePerson>();
        ion.getJiveUser("/api/core/v3/people/@me", me);

        // The failure's text is the assertion message, so a connection error shows up in the
        // report instead of a bare false.
        assertTrue(String.valueOf(me.failure()), me.failure() instanceof JiveLoginRequiredException);
    }

    @Test
    public void wrongPasswordAsksForSignInAgain() throws Exception {
        Result<TokenEntity> token = new Result<TokenEntity>();
        // A wrong password must give the sign-in exception, not a generic one, and leave no access
        // token cached.
        ion.authorizeDevice(app, "ann", "wrong", token);

        assertTrue(String.valueOf(token.failure()), token.failure() instanceof JiveLoginRequiredException);
        assertFalse(OAuth2InfoCache.getInstance(app).hasAccessToken());
    }

    /**
     * Builds an HTTP/1.1 response with an empty reason phrase and a UTF-8 body; the content type
     * goes on both the entity and the header, so the two agree.
     */
    private static BasicHttpResponse response(int status, String contentType, String body) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        StringEntity entity = new StringEntity(body, "UTF-8");
        entity.setContentType(contentType);
        response.setEntity(entity);
        response.setHeader("Content-Type", contentType);
        return response;
    }

    /**
     * Runs one response through the exception factory with application/json as the only accepted
     * type; a null result means no error.
     */
    private JiveSDKException process(int status, String contentType, String body) throws Exception {
        return new HttpResponseExceptionFactory().processHttpResponse(app, LocalBroadcastManager.getInstance(app), "test",
                response(status, contentType, body), false, ImmutableSet.of("application/json"));
    }

    @Test
    public void errorAnswersMapAsCallersExpect() throws Exception {
        // A 200 JSON answer is no error. A 401, or a 400 with access_denied, asks for sign-in, and
        // a 400 with invalid_client is an OAuth setup error carrying its description.
        assertNull(process(200, "application/json", "{}"));
        assertTrue(process(401, "application/json", "{}") instanceof JiveLoginRequiredException);
        assertTrue(process(400, "application/json", "{\"error\":\"access_denied\"}") instanceof JiveLoginRequiredException);
        JiveSDKException oauth = process(400, "application/json", "{\"error\":\"invalid_client\",\"error_description\":\"who?\"}");
        assertTrue(oauth instanceof JiveOAuthConfigurationException);
        assertTrue(oauth.getMessage().contains("who?"));
        // A core API error object keeps its HTTP status, and its code is folded into the message
        // as a minus sign followed by the enum's ordinal.
        JiveSDKException attachment = process(400, "application/json",
                "{\"error\":{\"status\":400,\"message\":\"bad file\",\"code\":\"INVALID_ATTACHMENT_TYPE\"}}");
        assertEquals(400, ((JiveSDKAPIException) attachment).getHttpResponseCode());
        assertTrue(attachment.getMessage().contains("-" + CoreAPIErrorType.INVALID_ATTACHMENT_TYPE.ordinal()));
        JiveSDKException forbidden = process(403, "application/json", "{\"error\":{\"status\":403,\"message\":\"no\"}}");
        assertEquals(403, ((JiveSDKAPIException) forbidden).getHttpResponseCode());
        // A 200 answer whose content type is not accepted, here HTML, is treated as a gateway page
        // rather than an API answer.
        assertTrue(process(200, "text/html", "<html/>") instanceof JiveMobileGatewayException);
    }

    @Test
    public void pagingFollowsTheNextLink() throws Exception {
        signIn("ann", "ann-pass");
        // Searching for everyone with a page size of 2 forces a second page, since three people
        // are expected in all.
        JiveCoreSearchPeopleRequestOptions options = new JiveCoreSearchPeopleRequestOptions();
        options.setSearchTerms(ImmutableList.of("*"));
        options.setCount(2);
        Result<JivePagedList<JivePerson>> first = new Result<JivePagedList<JivePerson>>();
        ion.searchPeople(options, first);
        List<String> names = new ArrayList<String>();
        for (JivePerson person : first.get().getItems()) {
            names.add(person.getDisplayName());
        }
        assertNotNull(first.get().getNextUrl());

        Result<JivePagedList<JivePerson>> second = new Result<JivePagedList<JivePerson>>();
        // The second page is fetched through the next link from the first page, not by rebuilding
        // the options.
        ion.searchPeopleWithPagedUrl(first.get().getNextUrl(), second);
        for (JivePerson person : second.get().getItems()) {
            names.add(person.getDisplayName());
        }

        // Both pages together hold the three names in order, and the last page has no next link.
        assertEquals(ImmutableList.of("Ann Lee", "Bob Stone", "Cara Diaz"), names);
        assertNull(second.get().getNextUrl());
    }

    @Test
    public void cancelledCallFailsWithCancellation() throws Exception {
        signIn("ann", "ann-pass");
        Result<JivePerson> me = new Result<JivePerson>();
        ListenableFuture<JivePerson> future;
        // the server answers nothing while its lock is held here
        synchronized (community.server) {
            future = ion.getJiveUser("/api/core/v3/people/@me", me);
            Thread.sleep(300);
            future.cancel(true);
        }

        // Cancelling must deliver a CancellationException to the callback rather than a network
        // error.
        assertTrue(String.valueOf(me.failure()), me.failure() instanceof CancellationException);
    }

    @Test
    public void cancellingAnImageDownloadAbortsItsRequest() throws Exception {
        signIn("ann", "ann-pass");
        // This socket accepts a connection but never writes, so the download waits until
        // cancelled; try-with-resources closes both sockets at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            CommunityInfoPrefs.getInstance(app).setCurrentJiveUrl("http://127.0.0.1:" + silent.getLocalPort());
            // The token from signIn stays cached, so the download is still attempted against the
            // new address.
            ListenableFuture<File> download = ion.loadJiveImageAsFile("/api/core/v3/images/1", File.createTempFile("image", ".png"));
            try (Socket request = silent.accept()) {
                // A 50 ms read timeout keeps reads from blocking for good, and reading one byte
                // proves the request arrived before the cancel.
                request.setSoTimeout(50);
                InputStream in = request.getInputStream();
                in.read();
                download.cancel(true);
                // the community server never answers; the client closes the connection
                await(() -> {
                    try {
                        while (in.read() != -1) {
                        }
                        return true;
                    } catch (SocketTimeoutException e) {
                        return false;
                    } catch (IOException e) {
                        return true;
                    }
                });
            }
        }
    }

    @Test
    public void batchesSplitAtTheCommunitysMaximumSize() throws Exception {
        // A limit of 2 means three people need two batch requests.
        community.server.batchMaxSize = 2;
        signIn("ann", "ann-pass");
        final JiveApplication jiveApplication = (JiveApplication) app;
        Result<JiveMetadataPropertyMap> properties = new Result<JiveMetadataPropertyMap>();
        // The server's metadata properties go into the application's cache before the batch model
        // is built from that same application.
        ion.getMetadataProperties(properties);
        jiveApplication.getMetadataPropertyCache().updateWithProperties(properties.get());

        List<PersonInfo> people = new ArrayList<PersonInfo>();
        // People 1 to 3 are fetched one by one, so the batch is asked for real person records.
        for (int id = 1; id <= 3; id++) {
            Result<JivePerson> person = new Result<JivePerson>();
            ion.getJiveUser("/api/core/v3/people/" + id, person);
            people.add(new PersonInfo(person.get()));
        }
        final List<Integer> batchSizes = new ArrayList<Integer>();
        final List<String> names = new ArrayList<String>();
        // Each batch answers through onSuccess, so one getPeople call yields one callback per
        // batch; any failure throws from the callback.
        new JiveBatchRequestModel(app, jiveApplication).getPeople(people, new FutureCallback<List<JivePerson>>() {
            @Override
            public void onSuccess(List<JivePerson> result) {
                batchSizes.add(result.size());
                for (JivePerson person : result) {
                    names.add(person.getDisplayName());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        // The order of the two callbacks is not fixed, so the checks only need sizes summing to 3
        // with one batch of 2, and all three names present.
        await(() -> batchSizes.size() == 2);

        assertEquals(3, batchSizes.get(0) + batchSizes.get(1));
        assertTrue(batchSizes.contains(2));
        assertTrue(names.containsAll(ImmutableList.of("Ann Lee", "Bob Stone", "Cara Diaz")));
    }
}
