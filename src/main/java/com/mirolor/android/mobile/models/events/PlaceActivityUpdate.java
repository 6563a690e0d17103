package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JiveActivityList;

/**
 * Event carrying a place's activity list and an access flag; the list is stored uncopied.
 */
public class PlaceActivityUpdate {

    public final JiveActivityList activityList;

    //This boolean determines whether current user has access to the list or not
    public final boolean accessible;

    public PlaceActivityUpdate(JiveActivityList streamList, boolean accessible) {
        activityList = streamList;
        this.accessible = accessible;
    }
}
