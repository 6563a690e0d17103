/*
 * Event wrapping a list of activity items; the constructor keeps the given list reference without
 * copying it.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JiveActivityItem;

import java.util.List;

public class CollectionEntryListUpdate {
    public final List<JiveActivityItem> items;

    public CollectionEntryListUpdate(List<JiveActivityItem> activityCollectionItem) {
        this.items = activityCollectionItem;
    }
}
