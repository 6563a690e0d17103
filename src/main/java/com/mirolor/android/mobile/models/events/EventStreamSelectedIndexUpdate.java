/*
 * Event carrying the selected index of the event stream, stored unchecked.
 */
package com.mirolor.android.mobile.models.events;

public class EventStreamSelectedIndexUpdate {
    public final int index;

    public EventStreamSelectedIndexUpdate(int selectedIndex) {
        index = selectedIndex;
    }
}
