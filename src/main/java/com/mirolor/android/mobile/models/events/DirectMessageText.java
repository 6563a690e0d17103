/*
 * Event carrying a single direct message text string, stored as given.
 */
package com.mirolor.android.mobile.models.events;

public class DirectMessageText {
    public final String text;

    public DirectMessageText(String text) {
        this.text = text;
    }
}
