package com.mirolor.android.sdk.api;

import javax.annotation.Nullable;

/**
 * A template for filtering API results that will be returned from SDK calls.
 */
public interface JiveFilter<T> {

    /**
     * Return 'true' if the JiveObject will be included in the results and
     * 'false' if filter the object from the results.
     */
    boolean includeItem(@Nullable T content);
}
