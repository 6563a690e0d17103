/*
 * Event carrying a direct message subject string, stored as given.
 */
package com.mirolor.android.mobile.models.events;

public class DirectMessagesSubject {
    public final String subject;

    public DirectMessagesSubject(String subject) {
        this.subject = subject;
    }
}
