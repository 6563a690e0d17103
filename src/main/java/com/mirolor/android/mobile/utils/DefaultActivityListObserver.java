/*
 * Handles taps on items of an activity list. A collection item opens CollectionEntryActivity,
 * passing a title string picked by its collection type and the item itself as extras. A plain
 * activity item goes to ActivityUtils, which opens its content. Any other subtype of the base
 * class matches neither branch, so the tap is ignored.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.CollectionEntryActivity;
import com.mirolor.android.mobile.layouts.ObservableListView;
import com.mirolor.android.sdk.api.JiveActivityCollectionItem;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.types.CollectionType;

public class DefaultActivityListObserver implements ObservableListView.ListOnClickObserver<JiveActivityItemBase> {
    private final Context context;
    private final ActivityUtils activityUtils;

    public DefaultActivityListObserver(Context context) {
        this.context = context;
        this.activityUtils = new ActivityUtils(context);
    }

    @Override
    public void itemClicked(JiveActivityItemBase itemClicked) {
        if (itemClicked instanceof JiveActivityCollectionItem) {
            JiveActivityCollectionItem collectionItem = (JiveActivityCollectionItem) itemClicked;

            Intent intent = new Intent(context, CollectionEntryActivity.class);
            intent.putExtra("title", context.getResources().getString(getTitleIdForCollection(collectionItem.getCollectionType())));
            intent.putExtra("collectionItem", collectionItem);
            context.startActivity(intent);
        } else if (itemClicked instanceof JiveActivityItem) {
            activityUtils.handleViewContentActivity(context, itemClicked);
        }
    }

    /**
     * The three named collection types get their own title resources, and every other type falls
     * back to the generic title. A null type throws NullPointerException from the switch.
     */
    private int getTitleIdForCollection(CollectionType collectionType) {
        int titleId;
        switch (collectionType) {
            case WELCOME_TO_JIVE:
                titleId = R.string.welcomeTitle;
                break;
            case LATEST_ACCLAIM:
                titleId = R.string.acclaimTitle;
                break;
            case LATEST_LIKES:
                titleId = R.string.likesTitle;
                break;
            default:
                titleId = R.string.jiveTitle;
        }
        return titleId;
    }
}
