package com.mirolor.android.sdk.api.handlers;

import javax.annotation.Nullable;

/**
 * Handles the result or the failure of a core call.
 */
public interface JiveHandler<T> {

    void handle(@Nullable T t);
}
