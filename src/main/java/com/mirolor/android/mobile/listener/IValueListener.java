/*
 * Generic callback interface whose onPost receives one value of type T.
 */
package com.mirolor.android.mobile.listener;

public interface IValueListener<T> {
    public void onPost(T value);
}
