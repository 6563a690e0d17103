/*
 * Lazily creates one process-wide Picasso that uses AuthenticatedDownloader and the shared
 * JiveLruCache, both built from the application context. Both getters are synchronized, so
 * concurrent first calls still produce a single instance. getCache exposes the same cache to other
 * code.
 */
package com.mirolor.android.mobile.images;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class JivePicasso {

    private static final boolean DEBUG = false;
    private static Picasso picasso;
    private static JiveLruCache cache;

    public static synchronized Picasso getInstance(Context context) {
        if (picasso == null) {
            // Uses the application context so the singleton never holds on to an Activity.
            Context applicationContext = context.getApplicationContext();
            Picasso.Builder builder = new Picasso.Builder(applicationContext);
            JiveLruCache cache = getCache(applicationContext);
            AuthenticatedDownloader downloader = new AuthenticatedDownloader(applicationContext);
            picasso = builder.downloader(downloader).memoryCache(cache).build();
        }
        return picasso;
    }

    public static synchronized JiveLruCache getCache(Context context) {
        if (cache == null) {
            cache = new JiveLruCache(context.getApplicationContext());
        }
        return cache;
    }
}
