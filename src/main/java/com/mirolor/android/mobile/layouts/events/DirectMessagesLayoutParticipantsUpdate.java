package com.mirolor.android.mobile.layouts.events;

import java.util.Collection;

/**
 * A message to inform the layout that the user list has changed.
 */
public class DirectMessagesLayoutParticipantsUpdate {

    /**
     * Identifiers of the current participants; the collection is stored as passed, not copied.
     */
    public Collection<Long> identifiers;

    public DirectMessagesLayoutParticipantsUpdate(Collection<Long> identifiers) {
        this.identifiers = identifiers;
    }
}
