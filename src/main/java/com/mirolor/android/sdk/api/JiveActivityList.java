/*
 * A contract for a paged stream of activity items with filtered and unfiltered views, inbox and
 * unread state, and URLs for fetching older and newer pages. Read status is updated through a
 * per-item query.
 */
package com.mirolor.android.sdk.api;

import java.util.List;

public interface JiveActivityList {

    public List<? extends JiveActivityItemBase> getFilteredActivityList();

    public List<JiveActivityItemBase> getUnfilteredActivityList();

    public List<JiveActivityItemBase> getFilteredActivityList(JiveFilter<JiveActivityItemBase> activityItemFilter);

    public boolean isInbox();

    public int getUnreadCount();

    public void updateReadStatus(MarkAsReadQuery query);

    public void appendOlderActivityList(JiveActivityList activityList);

    public String getOlderActivitiesUrl();

    public String getNewerActivitiesUrl();

    public long getNewestItemTimeStamp();

    /**
     * Decides for each item whether updateReadStatus should treat it as read.
     */
    public interface MarkAsReadQuery {

        public boolean isItemRead(JiveActivityItemBase item);

    }

}
