/*
 * Declares registration of a plain or a value listener, each paired with an Enum type.
 */
package com.mirolor.android.mobile.listener;

public interface ITypeListenable {
    public void setListener(IListener listener, Enum type);
    public void setListener(IValueListener<?> listener, Enum type);
}
