/*
 * Shows one announcement activity item as a row built from a layout resource. The constructor
 * inflates the layout once and keeps references to its child views, and bind then fills them for
 * each item. bind picks the inbox or the activity date format and shows the unread marker only for
 * items not yet read. Any input that is not a JiveActivityItem leaves the views as they were.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;

import java.util.Date;

public class AnnouncementItemViewLayout extends LinearLayout implements ActivityItemView {

    /**
     * One date helper per row, reused on every bind.
     */
    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private TextView activityTime;
    private TextView announcementSummary;
    private DisplayUtils displayUtils;
    private ImageView unreadState;
    private TextView announcementSubject;

    public AnnouncementItemViewLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.displayUtils = new DisplayUtils(getContext());
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below only work after this call.
        this.inflate(getContext(), R.layout.announcement_item, this);
        activityTime = (TextView) this.findViewById(R.id.activityTime);
        announcementSummary = (TextView) this.findViewById(R.id.announcementSummary);
        unreadState = (ImageView) this.findViewById(R.id.unreadState);
        announcementSubject = (TextView) this.findViewById(R.id.announcementSubject);
    }

    @Override
    public void bind(JiveActivityItemBase activityItemBase) {
        // Other JiveActivityItemBase subtypes are skipped, so a reused row keeps whatever the
        // previous bind wrote.
        if (activityItemBase instanceof JiveActivityItem) {
            JiveActivityItem activityItem = (JiveActivityItem) activityItemBase;
            Date updated = activityItem.getItemUpdatedTime();
            if (activityItem.isInboxItem()) {
                jiveDateUtils.setInboxDateDisplay(updated, activityTime);
            } else {
                jiveDateUtils.setActivityDateDisplay(updated, activityTime);
            }
            displayUtils.applyTextOrSetGone(announcementSubject, activityItem.getItemName());
            displayUtils.applyText(announcementSummary, activityItem.getItemSummary());
            // INVISIBLE keeps the marker's space, unlike GONE, so the row's text does not shift
            // between read and unread items.
            unreadState.setVisibility(activityItem.isRead() ? INVISIBLE : VISIBLE);
        }
    }
}
