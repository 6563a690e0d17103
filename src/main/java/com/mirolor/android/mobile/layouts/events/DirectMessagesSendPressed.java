package com.mirolor.android.mobile.layouts.events;

/**
 * Action object to indicate a message should be sent.
 */
public class DirectMessagesSendPressed {
    /**
     * Text to send; final, so it is fixed when the event is built.
     */
    public final String message;

    public DirectMessagesSendPressed(String message) {
        this.message = message;
    }
}
