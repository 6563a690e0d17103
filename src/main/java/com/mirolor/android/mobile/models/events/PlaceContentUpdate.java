package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JiveContentObject;

import java.util.List;

/**
 * Event carrying place content objects plus an access flag; the list is stored as given, not
 * copied.
 */
public class PlaceContentUpdate {

    public final List<JiveContentObject> contentObjectList;

    //This boolean determines whether current user has access to the list or not
    public final boolean accessible;

    public PlaceContentUpdate(List<JiveContentObject> contentObjectList, boolean accessible) {
        this.contentObjectList = contentObjectList;
        this.accessible = accessible;
    }
}
