package com.mirolor.android.sdk.api;

/**
 * The filtered activity streams of the currently authenticated user.
 */
@SuppressWarnings("unused")
public interface JiveStream extends JiveObject {

    /**
     * A localized string identifying a type of activity stream.
     * @return String resource ID
     */
    int getNameResourceId();

    /**
     * A description of a type of activity stream.
     * @return the name of an activity stream type, such as Everything, Text Posts, Places, etc.
     */
    String getName();

    /**
     * URL to request events for a particular activity stream.
     * @return string representing full URL to the activity API call
     */
    String getActivityUrl();

    /**
     * Certain streams are compound view lists, while others are singular types of activities.
     * @return generic stream source or activity object type
     */
    String getSource();
}
