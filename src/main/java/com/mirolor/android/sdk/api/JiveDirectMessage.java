/*
 * A content item that also gives the list of people taking part in a direct message.
 */
package com.mirolor.android.sdk.api;

import java.util.List;

public interface JiveDirectMessage extends JiveContentObject {
    List<JivePerson> getParticipants();
}
