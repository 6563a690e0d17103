package com.mirolor.android.mobile.utils;

import com.mirolor.android.mobile.interfaces.IDestroyable;

/**
 * Destroys objects that may be null.
 */
public class Destroyer {

    public static void destroy(IDestroyable... destroyables) {
        for (IDestroyable destroyable : destroyables) {
            if (destroyable != null) {
                destroyable.destroy();
            }
        }
    }

    /**
     * Destroys the old object, unless it is the replacement, and returns the replacement.
     */
    public static IDestroyable destroyAndReturn(IDestroyable old, IDestroyable replacement) {
        if (old != replacement) {
            destroy(old);
        }
        return replacement;
    }
}
