/*
 * Callback interface whose single onPost method takes no argument.
 */
package com.mirolor.android.mobile.listener;

public interface IListener {
    public void onPost();
}
