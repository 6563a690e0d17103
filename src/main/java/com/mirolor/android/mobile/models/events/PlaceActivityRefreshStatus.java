/*
 * Event carrying one immutable flag saying whether place activity is refreshing.
 */
package com.mirolor.android.mobile.models.events;

public class PlaceActivityRefreshStatus {

    public final boolean isRefreshing;

    public PlaceActivityRefreshStatus(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }
}
