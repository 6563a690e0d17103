/*
 * Adds a coordinates flag with latitude and longitude to content objects, plus repost information
 * that links back to an original status update.
 */
package com.mirolor.android.sdk.api;

/**
 * Represents status updates in the system.
 */
@SuppressWarnings("unused")
public interface JiveStatusUpdate extends JiveContentObject {

    boolean hasCoordinates();

    double getLatitude();

    double getLongitude();

    JiveStatusUpdate getRepostedOriginal();

    boolean isRepost();
}
