package com.mirolor.android.sdk.api.types;

/**
 * The collection an activity entry is grouped into; TypeUtils maps the wire prefixes.
 */
public enum CollectionType {
    LATEST_ACCLAIM,
    LATEST_LIKES,
    SOCIAL_NEWS,
    WELCOME_TO_JIVE,
    PROFILE_UPDATES,
    PEOPLE_UPDATES,
    PLACE_PAGES,
    UNKNOWN
}
