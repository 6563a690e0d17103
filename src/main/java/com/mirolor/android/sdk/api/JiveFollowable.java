/*
 * Capability for objects that report whether they can be followed.
 */
package com.mirolor.android.sdk.api;

public interface JiveFollowable {
    boolean isFollowable();
}
