/*
 * Bitmap memory cache for Picasso built on the support LruCache. Its capacity is about a tenth of
 * the app's memory class in bytes, and each entry is counted by the bytes its bitmap allocates.
 * Helpers uses the large memory class when the app's manifest flags a large heap.
 */
package com.mirolor.android.mobile.images;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.squareup.picasso.Cache;

public class JiveLruCache extends LruCache<String, Bitmap> implements Cache {
    public JiveLruCache(Context context) {
        super(Helpers.calculateMemoryCacheSize(context));
    }

    /**
     * Halves the bytes currently held, not the maximum; for example, 40 MB in use trims to 20 MB,
     * and the cache may grow back afterwards.
     */
    public void halveCacheSize() {
        trimToSize(size() / 2);
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    @Override
    public void clear() {
        evictAll();
    }

    /**
     * Drops every cached variant of the image: Picasso's keys are the URI followed by a newline.
     */
    @Override
    public void clearKeyUri(String uri) {
        for (String key : snapshot().keySet()) {
            // For a uri "a/b", the key "a/b\n..." matches but "a/bc" and "a/b" alone do not.
            // Iterating a snapshot allows removal while looping.
            if (key.startsWith(uri) && key.length() > uri.length() && key.charAt(uri.length()) == '\n') {
                remove(key);
            }
        }
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // From KitKat on, the allocation size counts the full backing buffer, which can be larger
        // than getByteCount for reused bitmaps.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? value.getAllocationByteCount() : value.getByteCount();
    }

    private static class Helpers {
        static int calculateMemoryCacheSize(Context context) {
            ActivityManager am = getService(context, Context.ACTIVITY_SERVICE);
            int isLargeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0 ? 1 : 0;
            int memoryClass = am.getMemoryClass();
            if (isLargeHeap != 0) {
                memoryClass = am.getLargeMemoryClass();
            }
            // Target ~10% of the available heap.
            return 1024 * 1024 * memoryClass / 10;
        }

        public static <T> T getService(Context context, String name) {
            return (T) context.getSystemService(name);
        }

        public static class ActivityManagerHoneycomb {
            static int getLargeMemoryClass(ActivityManager activityManager) {
                return activityManager.getLargeMemoryClass();
            }
        }
    }
}
