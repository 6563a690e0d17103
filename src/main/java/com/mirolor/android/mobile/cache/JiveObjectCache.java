package com.mirolor.android.mobile.cache;

import android.util.LruCache;

import com.mirolor.android.sdk.api.JiveObject;

import javax.annotation.Nullable;

/**
 * A simple LRU cache of {@link JiveObject JiveObjects} keyed by an arbitrary string.
 */
public class JiveObjectCache {

	/**
	 * Shared instance. The package-private constructor means other instances can only be made
	 * inside this package.
	 */
	public static final JiveObjectCache SINGLETON = new JiveObjectCache();

	/**
	 * The bound counts entries, because LruCache counts each entry as one unless sizeOf is
	 * overridden.
	 */
	private static final int MAX_NUM_ENTRIES = 256;
	
	private final LruCache<String, JiveObject> cache;

	/**
	 * Instantiate a new {@link JiveObjectCache} with a
	 * maximum capacity of {@value #MAX_NUM_ENTRIES}.
	 * The seriously-advised singleton access is preferred
	 * via {@link #SINGLETON}.
	 */
	JiveObjectCache() {
		cache = new LruCache<String, JiveObject>(MAX_NUM_ENTRIES);
	}

	/**
	 * Add {@code jiveObject} to the cache keyed by {@code cacheKey}.
	 * @param cacheKey A cache key
	 * @param jiveObject A JiveObject
	 * @see LruCache#put(Object, Object)
	 */
	public void putObject(final String cacheKey, final JiveObject jiveObject) {
		// LruCache rejects a null key or value with a NullPointerException. Putting an existing
		// key replaces its entry and marks it most recently used.
		cache.put(cacheKey, jiveObject);
	}

	/**
	 * Retrieve the JiveObject, if any, associated with {@code cacheKey}, else {@code null}.
	 * @param cacheKey A cache key
	 * @return The associated JiveObject or null.
	 * @see LruCache#get(Object)
	 */
	@Nullable
	public JiveObject getObject(final String cacheKey) {
		// A miss returns null, since create is not overridden. A null key throws.
		return cache.get(cacheKey);
	}

}
