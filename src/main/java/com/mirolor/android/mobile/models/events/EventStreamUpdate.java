/*
 * Event bundling an activity list, its view mode and two display flags for the stream.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.sdk.api.JiveActivityList;

/**
 * A container for information about activity streams.
 */
public class EventStreamUpdate {

    public enum Type { SCROLLS_TO_TOP, DOES_NOT_SCROLL }

    public JiveActivityList activityList;
    public StreamViewMode mode;
    public boolean scrollToTop;
    public boolean showNoActivityText;

    public EventStreamUpdate(JiveActivityList activityList, StreamViewMode mode, Type scrollsToTop, boolean showNoActivityText) {
        this.activityList = activityList;
        this.mode = mode;
        // The enum argument is reduced to a boolean: SCROLLS_TO_TOP gives true, while
        // DOES_NOT_SCROLL or null gives false.
        this.scrollToTop = scrollsToTop == Type.SCROLLS_TO_TOP;
        this.showNoActivityText = showNoActivityText;
    }
}
