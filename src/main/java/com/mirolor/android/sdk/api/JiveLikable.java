/*
 * Like capability: whether a like is allowed or already given, the like count, the URL for like
 * requests, and calls to record a like or an unlike.
 */
package com.mirolor.android.sdk.api;

public interface JiveLikable {
    boolean canLike();

    boolean haveLiked();

    boolean hasLikes();

    int getLikeCount();

    String getLikeRequestUrl();

    void recordLike();

    void recordUnlike();
}
