/*
 * Event carrying one immutable flag saying whether place content is refreshing.
 */
package com.mirolor.android.mobile.models.events;

public class PlaceContentRefreshStatus {

    public final boolean isRefreshing;

    public PlaceContentRefreshStatus(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }
}
