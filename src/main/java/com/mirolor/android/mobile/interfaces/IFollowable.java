/*
 * Implemented by objects whose following state can be set from outside.
 */
package com.mirolor.android.mobile.interfaces;

public interface IFollowable {
    public void setFollowing(boolean following);
}
