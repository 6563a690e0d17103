/*
 * Event carrying a single place object, stored as passed in.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JivePlace;

public class PlaceUpdate {

    public final JivePlace place;

    public PlaceUpdate(JivePlace place) {
        this.place = place;
    }
}
