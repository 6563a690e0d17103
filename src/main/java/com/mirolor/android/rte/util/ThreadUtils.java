/*
 * Tells whether the calling thread is the one that runs the main looper.
 */
package com.mirolor.android.rte.util;

import android.os.Looper;

public class ThreadUtils {

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
