package com.mirolor.android.sdk.api;

import java.util.Date;

/**
 * Class implementing this interface can be instantiated from a JSON map representing a place entity
 * instance in a Jive Cloud instance.
 */
@SuppressWarnings("unused")
public interface JivePlace extends JiveObject {

    /**
     * Gets the the name of this place.
     *
     * @return the name.
     */
    String getName();

    /**
     * Gets the description of this place.
     *
     * @return the description.
     */
    String getDescription();

    /**
     * A name suitable for display in the UI. Will either be the {@code name} value or the
     * {@code description} value.
     *
     * @return the display name.
     */
    String getDisplayName();

    /**
     * Gets the count of members in this place.
     *
     * @return the number of members.
     */
    int getMemberCount();

    /**
     * Gets the value of the Jive Place ID.
     *
     * @return the Jive Place ID.
     */
    public String getPlaceId();

    /**
     * Gets the date this instance was published.
     *
     * @return the date
     */
    Date getPublishedDate();

    /**
     * The last time this instance was updated.
     *
     * @return the date
     */
    Date getUpdatedDate();

    /**
     * Returns the spaceSpecific visibleToExternalContributors value.
     *
     * @return the visibleToExternalContributors value.
     */
    boolean isVisibleToExternalContributors();
}
