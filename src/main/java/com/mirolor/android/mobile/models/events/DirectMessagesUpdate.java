/*
 * Event carrying a list of content object infos for direct messages; the list reference is kept
 * uncopied.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.utils.JiveContentObjectInfo;

import java.util.List;

public class DirectMessagesUpdate {

    public final List<JiveContentObjectInfo> updates;

    public DirectMessagesUpdate(List<JiveContentObjectInfo> updates) {
        this.updates = updates;
    }
}
