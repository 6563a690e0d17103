/*
 * Builds the OAuth2 refresh-token request for the current community. Once a caller has sent it and
 * got a successful answer, updateAuth takes that answer back. updateAuth parses the token and
 * converts it with the token transformer. It stores the token in the OAuth2InfoCache and then
 * updates the auth header of the request that failed, so that request can be sent again. The three
 * collaborators are shared state, held from construction on.
 */
package com.mirolor.android.sdk.api.http;

import com.mirolor.android.mobile.sdk.entity.TokenEntity;
import com.mirolor.android.sdk.api.JiveGson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.transformers.TokenEntityTokenEntityTransformer;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Renews an expired OAuth2 access token with the refresh token, and puts the new token on the
 * request that failed.
 */
public class Reauthenticator {

    private final CommunityInfoPrefs communityInfoPrefs;
    private final OAuth2InfoCache oAuth2InfoCache;
    private final JiveAuthHeader jiveAuthHeader;

    public Reauthenticator(CommunityInfoPrefs communityInfoPrefs, OAuth2InfoCache oAuth2InfoCache, JiveAuthHeader jiveAuthHeader) {
        this.communityInfoPrefs = communityInfoPrefs;
        this.oAuth2InfoCache = oAuth2InfoCache;
        this.jiveAuthHeader = jiveAuthHeader;
    }

    /**
     * The refresh token grant request for the current community.
     */
    public HttpUriRequest getRefreshTokenHttpUriRequest() {
        // Reads the current community URL and refresh token on each call, so the request follows a
        // community switch or a token update.
        return createFormPost(communityInfoPrefs.getCurrentJiveUrl() + "/oauth2/token",
                "grant_type", "refresh_token", "refresh_token", oAuth2InfoCache.getRefreshToken());
    }

    /**
     * A POST of a form, given as name, value, name, value...
     */
    public static HttpPost createFormPost(String url, String... nameValues) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        // nameValues must have an even length; with an odd count the last name has no value, and
        // reading i + 1 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch is not expected to run; it turns
            // the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return post;
    }

    /**
     * Stores the token of a successful refresh answer and authorizes the original request with it.
     */
    public void updateAuth(HttpRequestBase original, HttpResponse refreshResponse) throws IOException {
        TokenEntity token = JiveGson.SINGLETON.parse(refreshResponse.getEntity().getContent(), TokenEntity.class);
        try {
            // get() blocks until the transformer's future completes. An interrupted wait or a
            // failed transform is rethrown as a JiveSDKException, and the cache is left unchanged.
            oAuth2InfoCache.updateWithToken(new TokenEntityTokenEntityTransformer().apply(token).get());
        } catch (InterruptedException | ExecutionException e) {
            throw new JiveSDKException(e);
        }
        // Runs after the cache update, so the header is set only once the new token has been
        // stored.
        jiveAuthHeader.addOrUpdateAuthHeader(original);
    }
}
