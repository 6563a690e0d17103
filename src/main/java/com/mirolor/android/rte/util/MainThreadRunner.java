/*
 * Posts runnables to the main looper's queue, so they run later on the UI thread, even when the
 * caller is already on it.
 */
package com.mirolor.android.rte.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {

    private Handler handler;

    public MainThreadRunner() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void run(Runnable runnable) {
        handler.post(runnable);
    }

}
