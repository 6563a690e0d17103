/*
 * Decides whether a WebView request is a Jive image. If it is, the image is fetched through the
 * Jive connection and its stream is returned as the response. A URL already in API image form is
 * used as is. Other URLs go through the content image converter, and a null from it leaves the
 * request to the WebView. The fetch waits on the calling thread.
 */
package com.mirolor.android.mobile.views;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.mirolor.android.httpclient.util.JiveEntityUtil;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Intercepts Jive Mobile URLs for the <code>JiveContentWebView</code>.
 */
public class JiveWebResourceInterceptor {

    private final JiveContentImageUrlConverter jiveContentImageUrlConverter;
    private final JiveConnectionIon jiveConnectionIon;
    private final Context context;

    public JiveWebResourceInterceptor(JiveContentImageUrlConverter jiveContentImageUrlConverter,
                                      JiveConnectionIon jiveConnectionIon,
                                      Context context) {
        this.jiveContentImageUrlConverter = jiveContentImageUrlConverter;
        this.jiveConnectionIon = jiveConnectionIon;
        this.context = context;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) throws JiveWebResourceException {
        WebResourceResponse response = null;
        // A new handler is built on every request, from the stored context.
        UrlHandler urlHandler = new UrlHandler(context);

        String jiveImageUrl;
        if (urlHandler.isJiveAPIImageUrl(url)) {
            jiveImageUrl = url;
        } else {
            jiveImageUrl = jiveContentImageUrlConverter.getJiveImageUrlFromContentImageUrl(url);
        }

        // The URL is neither an API image URL nor convertible, so there is nothing to intercept.
        if (jiveImageUrl == null) {
            return response;
        }

        try {
            ListenableFuture<HttpResponse> jiveImagePlainHttpResponseEntityFuture = jiveConnectionIon.loadJiveImageAsInputStream(jiveImageUrl);
            // get() blocks until the response arrives. An interrupt or a failed load lands in the
            // catch below, wrapped as JiveWebResourceException.
            HttpResponse httpResponse = jiveImagePlainHttpResponseEntityFuture.get();

            HttpEntity jiveImageHttpEntity = httpResponse.getEntity();
            // With no entity the method returns null, just as for a non-image URL.
            if (jiveImageHttpEntity != null) {
                String contentType = JiveEntityUtil.getContentType(jiveImageHttpEntity);
                InputStream jiveImageInputStream = jiveImageHttpEntity.getContent();
                // The content type comes from the entity. The encoding is left null, and the
                // WebView reads the entity's stream as the body.
                response = new WebResourceResponse(contentType, null, jiveImageInputStream);
            }
        } catch (Exception e) {
            throw new JiveWebResourceException(e);
        }

        return response;
    }

}
