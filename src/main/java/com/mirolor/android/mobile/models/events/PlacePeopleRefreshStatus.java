/*
 * Event carrying one immutable flag saying whether place people are refreshing.
 */
package com.mirolor.android.mobile.models.events;

public class PlacePeopleRefreshStatus {

    public final boolean isRefreshing;

    public PlacePeopleRefreshStatus(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }
}
