/*
 * Event carrying the inbox unread count, stored without range checks.
 */
package com.mirolor.android.mobile.models.events;

public class InboxUnreadCountUpdate {
    public final int unreadCount;

    public InboxUnreadCountUpdate(int unread) {
        unreadCount = unread;
    }
}
