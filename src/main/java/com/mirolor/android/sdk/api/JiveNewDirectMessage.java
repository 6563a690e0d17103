package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.sdk.api.types.ItemType;

import java.util.ArrayList;
import java.util.List;

public class JiveNewDirectMessage extends JiveNewContent {
    private final List<PersonInfo> participants;

    /**
     * The participants list and each entry in it must be non-null, because fillEntity iterates it
     * and calls getUrl on each.
     */
    public JiveNewDirectMessage(final String text, final String textType,
                                final String subject,
                                final ArrayList<PersonInfo> participants) {
        super(text, textType, subject, null, ItemType.DIRECT_MESSAGE);
        this.participants = participants;
    }

    @Override
    protected void fillEntity(ContentEntity c) {
        super.fillEntity(c);
        assignParticipants(c);
    }

    private void assignParticipants(ContentEntity c) {
        List<String> urls = new ArrayList<String>();
        for (PersonInfo participant : participants) {
            // Participants without a URL are skipped.
            if (participant.getUrl() != null) {
                urls.add(participant.getUrl());
            }
        }
        // The array is sized to the kept URLs. For example, three participants with one null URL
        // give two entries. They are sent as the users the message is visible to, since the
        // entity's participants field holds the people read back.
        c.users = new String[urls.size()];
        urls.toArray(c.users);
    }
}
