/*
 * Callback reporting that an activity item's following state changed.
 */
package com.mirolor.android.mobile.interfaces;

import com.mirolor.android.sdk.api.JiveActivityItem;

public interface IFollowableListener {

    public void performFollowUpdated(JiveActivityItem item, boolean following);
}
