/*
 * Opens a clicked activity item in its own content screen, and moves the stored inbox cut-off time
 * forward. The constructor builds a parcel converter and gets the shared GcmPrefs from the
 * context. The two public methods do not depend on each other.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.activities.ContentViewActivity;
import com.mirolor.android.mobile.prefs.GcmPrefs;
import com.mirolor.android.sdk.api.JiveActivityItemBase;

/**
 * Utils for Activities
 */
public class ActivityUtils {

    private final ParcelableUtils parcelableUtils;
    private final GcmPrefs gcmPrefs;

    public ActivityUtils(Context context) {
        this.parcelableUtils = new ParcelableUtils();
        this.gcmPrefs = GcmPrefs.getInstance(context);
    }

    /**
     * Show Content in a dedicated ContentViewActivity.
     */
    public void handleViewContentActivity(Context context, JiveActivityItemBase itemClicked) {
        // toParcelable can return null. In that case no screen starts, so a click on an item that
        // can't be converted does nothing.
        ContentItemInfo contentItemInfo = parcelableUtils.toParcelable(itemClicked);

        if (contentItemInfo != null) {
            Intent intent = new Intent(context, ContentViewActivity.class);
            // The receiving activity must read the extra under this same "contentItemInfo" key.
            intent.putExtra("contentItemInfo", contentItemInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Updates the inboxItemCutOff time to the lastRetrievedUnreadInboxItemTime
     */
    public void updateInboxCutoffTimeToLatestRetrieval() {
        // Copies the last retrieved unread inbox item time into the cut-off. The previous cut-off
        // is overwritten and not compared.
        gcmPrefs.setInboxItemCutOffTime(gcmPrefs.getLastRetrievedUnreadInboxItemTime());
    }
}
