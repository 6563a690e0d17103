/*
 * Event object that carries one message string in a public, mutable field.
 */
package com.mirolor.android.mobile.layouts.events;

public class DirectMessagesContentReady {
    public String message;

    public DirectMessagesContentReady(String message) {
        this.message = message;
    }
}
