package com.mirolor.android.mobile.layouts;

import com.mirolor.android.sdk.api.JiveActivityItemBase;

/**
 * This interface is used to represent an activity item that can be bound to activity itself.
 */
public interface ActivityItemView {

    /**
     * Bind the view to the model.
     *
     * @param activityItem the {@link JiveActivityItemBase} activity that we are binding the view
     *                     to.
     */
    void bind(JiveActivityItemBase activityItem);
}
