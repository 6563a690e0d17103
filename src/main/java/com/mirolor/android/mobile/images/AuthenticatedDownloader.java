/*
 * Gets each image Picasso asks for by blocking on the shared connection's image request, then
 * hands Picasso the response entity's stream and length. Failures while waiting are rethrown as
 * IOException, the error type Picasso expects from a downloader.
 */
package com.mirolor.android.mobile.images;

import android.content.Context;
import android.net.Uri;

import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.squareup.picasso.Downloader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Picasso's downloads with the app's sign-in and TLS settings: each image is fetched through the
 * connection to the community server.
 */
public class AuthenticatedDownloader implements Downloader {

    private final Context context;

    public AuthenticatedDownloader(Context context) {
        this.context = context;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        try {
            // Blocks the calling Picasso worker thread until the request completes; networkPolicy
            // is not passed on.
            HttpResponse response = JiveConnectionIon.getInstance(context).loadJiveImageAsInputStream(uri.toString()).get();
            HttpEntity entity = response.getEntity();
            // The false flag tells Picasso the response did not come from a cache.
            return new Response(entity.getContent(), false, entity.getContentLength());
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (ExecutionException e) {
            // Unwraps the execution failure so the IOException carries the request's own error.
            throw new IOException(e.getCause());
        }
    }

    @Override
    public void shutdown() {
    }
}
