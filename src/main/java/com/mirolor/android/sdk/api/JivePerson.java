package com.mirolor.android.sdk.api;

import java.util.List;

/**
 * Defines the content for a profile in a Jive instance.
 */
@SuppressWarnings("unused")
public interface JivePerson extends JiveObject {

    /**
     * Returns whether this profile belongs to an external contributor.
     *
     * @return true if userType is 'external', false otherwise.
     */
    boolean isExternalContributor();

    /**
     * Gets the first name of the profile.
     *
     * @return the first name of the profile.
     */
    String getFirstName();

    /**
     * Gets the last name of the profile.
     *
     * @return the last name of the profile.
     */
    String getLastName();

    /**
     * Gets a string suitable for display as the name of the profile.
     *
     * @return a formatted name.
     */
    String getDisplayName();

    /**
     * Gets a string suitable for display as the name of the profile.
     *
     * @return a formatted name.
     */
    String getFullName();

    /**
     * Gets the first thumbnail list for the profile, if any.
     */
    String getThumbnailUrl();

    /**
     * Gets the profile avatar url to use for the profile, if any
     * @return the avatar url.
     */
    String getAvatarUrl();

    /**
     * Gets the first photo list for the profile, if any.
     */
    List<JivePhoto> getPhotos();

    /**
     * Gets the profile entry list for the profile, if any.
     *
     * @return profile entry list.
     */
    List<JiveProfileEntry> getProfileFields();

    /**
     * Get the users job title
     *
     * @return The title of this user.
     */
    String getTitle();

    /**
     * Get user location.
     *
     * @return user location.
     */
    String getLocation();

    /**
     * Get the main department of the user.
     *
     * @return The department of this user.
     */
    String getDepartment();

    /**
     * Returns a list of email addresses.
     *
     * @return A list of email addresses. May be empty but not null.
     */
    List<JiveEmail> getEmails();

    /**
     * Returns a list of phone numbers.
     *
     * @return A list of phone numbers. May be empty but not null.
     */
    List<JivePhoneNumber> getPhoneNumbers();
}
