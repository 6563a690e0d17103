/*
 * Callbacks through which share logic reports its events to a listener: request progress, taps on
 * the shared object and the participant bar, message and comment updates, comment length and
 * validity changes, the chosen participants, the published share, and errors. The start and finish
 * callbacks both receive a request id, which lets a listener match each finish to its start.
 */
package com.mirolor.android.mobile.interfaces;

import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveShare;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import java.util.List;

public interface ShareEventListener {

    void onRequestStarted(String requestId);

    void onRequestFinished(String requestId);

    void onSharedObjectClicked(JiveContentObject object);

    void onParticipantBarClicked();

    void onMessageReset(String message);

    void onCommentsUpdated(List<JiveContentObjectInfo> comments);

    void onCommentLengthChanged(int length);

    void onSendCommentClicked(String message);

    void onValidityUpdate(boolean isValid);

    void onPublishParticipants(JivePerson selectedPerson, List<JivePerson> recipients);

    void onPublishShare(JiveShare share);

    void onError(JiveSDKException e);
}
