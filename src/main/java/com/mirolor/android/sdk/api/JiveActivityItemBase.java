package com.mirolor.android.sdk.api;

/**
 * Base interface for activity items. JiveActivityItem is one kind of activity item.
 * JiveActivityCollectionItem represents consolidated items like "Updated 4 Tasks".
 */
public interface JiveActivityItemBase {

    /**
     * Common to single and consolidated items, so one list can hold both kinds.
     */
    public String getUniqueIdentifier();

    public String getReadStatusUpdateUrl();

    /**
     * Read and inbox state live here, so collections and single items are marked the same way.
     */
    public boolean isRead();

    /**
     * The welcome item
     *
     * @return true if it is welcome item false otherwise
     */
    public boolean isWelcomeItem();

    /**
     * Returns true if this item qualifies for being in inbox.
     *
     * @return true if inbox item false otherwise
     */
    public boolean isInboxItem();

}
