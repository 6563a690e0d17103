package com.mirolor.android.mobile;

/**
 * Told how the loading of the signed-in user's data ended.
 */
public interface BootStrapStateListener {

    void onBootStrapComplete();

    void onBootStrapFailed();

    void onBootStrapCancelled();
}
