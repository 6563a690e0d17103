package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JivePerson;

import java.util.List;

/**
 * Event carrying a place's people plus an access flag; the list is stored uncopied.
 */
public class PlacePeopleUpdate {

    public final List<JivePerson> personObjectList;

    //This boolean determines whether current user has access to the list or not
    public final boolean accessible;

    public PlacePeopleUpdate(List<JivePerson> personObjectList, boolean accessible) {
        this.personObjectList = personObjectList;
        this.accessible = accessible;
    }
}
