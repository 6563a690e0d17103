/*
 * Event wrapping one content object info for direct messages, kept as the reference passed in.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.utils.JiveContentObjectInfo;

public class DirectMessagesText {
    public final JiveContentObjectInfo contentObjectInfo;

    public DirectMessagesText(JiveContentObjectInfo contentObjectInfo) {
        this.contentObjectInfo = contentObjectInfo;
    }
}
