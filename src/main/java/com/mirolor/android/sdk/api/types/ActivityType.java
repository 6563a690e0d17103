package com.mirolor.android.sdk.api.types;

/**
 * What an activity entry reports (its verb); TypeUtils maps the wire verbs.
 */
public enum ActivityType {
    CREATED,
    COMMENTED,
    REPLIED,
    MENTIONED,
    LIKED,
    BOOKMARKED,
    LEVELED_UP,
    MARKED_CORRECT,
    MODIFIED,
    MOVED,
    JOINED,
    NOTIFICATION,
    SHARED,
    REPOSTED,
    OUTCOME_SET,
    OUTLOOK_CLIENT_INSTALLED,
    UNKNOWN
}
