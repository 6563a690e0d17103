package com.mirolor.android.sdk.api;

import java.util.List;

/**
 * Defines the contract for fetching a limited list of places.
 */
public interface JivePlaceList {
    /**
     * @return the entity list for the current page of places.
     */
    List<? extends JivePlace> getPlaceList();

    /**
     * @return the url for the next page of results.
     */
    String getNextPlacesUrl();

    /**
     * @return the url for the previous page of results.
     */
    String getPreviousPlacesUrl();
}
