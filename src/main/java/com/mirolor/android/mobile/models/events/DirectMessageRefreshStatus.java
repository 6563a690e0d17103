/*
 * Event reporting whether direct messages are refreshing; the flag stays mutable after
 * construction.
 */
package com.mirolor.android.mobile.models.events;

public class DirectMessageRefreshStatus {

    public boolean isRefreshing;

    public DirectMessageRefreshStatus(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }
}
