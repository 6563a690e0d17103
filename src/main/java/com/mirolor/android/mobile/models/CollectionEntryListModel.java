/*
 * Holds the collection item passed in the launching Intent and, on refresh, posts its activity
 * items on the local bus as a CollectionEntryListUpdate.
 */
package com.mirolor.android.mobile.models;

import android.content.Intent;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.models.events.CollectionEntryListUpdate;
import com.mirolor.android.sdk.api.JiveActivityCollectionItem;

import javax.annotation.Nonnull;

public class CollectionEntryListModel {
	@Nonnull private LocalBus localBus;
	private JiveActivityCollectionItem activityCollectionItem;

	public CollectionEntryListModel(@Nonnull LocalBus localBus, Intent intent) {
		this.localBus = localBus;
		// Read once here from the "collectionItem" extra; each refresh reposts the same item's
		// activity items.
		this.activityCollectionItem = (JiveActivityCollectionItem) intent.getSerializableExtra("collectionItem");
	}

	public void refresh() {
		localBus.post(new CollectionEntryListUpdate(activityCollectionItem.getActivityItems()));
	}
}
