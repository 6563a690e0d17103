package com.mirolor.android.sdk.api;

import java.util.List;

/**
 * A list of Jive Resource items with support for paging
 *
 * @param <T> The type of items contained in the list
 */
public interface JivePagedList<T extends JiveObject> {
    /**
     * A List of Jive objects
     *
     * @return the list of objects
     */
    List<T> getItems();

    /**
     * @return URL of the next page of results.
     */
    String getNextUrl();

    /**
     * @return URL of the previous page of results.
     */
    String getPreviousUrl();
}
