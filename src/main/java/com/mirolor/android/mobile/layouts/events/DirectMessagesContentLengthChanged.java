/*
 * Event object that carries one content length in a public, mutable int field.
 */
package com.mirolor.android.mobile.layouts.events;

public class DirectMessagesContentLengthChanged {
    public int contentLength;

    public DirectMessagesContentLengthChanged(int contentLength) {
        this.contentLength = contentLength;
    }
}
