/*
 * Event pairing one author with a list of other people for direct messages; both references are
 * stored as passed, without copying.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JivePerson;

import java.util.List;

public class DirectMessagesParticipants {

    public final JivePerson author;

    public final List<JivePerson> otherPeople;

    public DirectMessagesParticipants(JivePerson author, List<JivePerson> otherPeople) {
        this.author = author;
        this.otherPeople = otherPeople;
    }
}
