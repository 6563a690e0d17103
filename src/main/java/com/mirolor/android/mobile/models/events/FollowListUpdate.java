/*
 * Event holding the selectable streams for the follow list.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.models.FollowingModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class FollowListUpdate {

    @Nonnull
    public final List<FollowingModel.SelectableStreamEntity> streams;

    public FollowListUpdate(@Nonnull List<FollowingModel.SelectableStreamEntity> streams) {
        // Copies into a new ArrayList, so later changes to the caller's list don't show here.
        this.streams = new ArrayList<FollowingModel.SelectableStreamEntity>(streams);
    }
}
