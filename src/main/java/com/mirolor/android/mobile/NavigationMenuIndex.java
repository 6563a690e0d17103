/*
 * Lists the navigation menu entries in a fixed declaration order.
 */
package com.mirolor.android.mobile;

public enum NavigationMenuIndex {
    INBOX,
    ACTIVITY,
    PROFILE,
    PEOPLE,
    CONTENT,
    PLACES;
}
