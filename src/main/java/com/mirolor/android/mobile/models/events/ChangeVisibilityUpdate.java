package com.mirolor.android.mobile.models.events;

/**
 * The change visibility model's state changed: read it again.
 */
public final class ChangeVisibilityUpdate {

    public static final ChangeVisibilityUpdate SINGLETON = new ChangeVisibilityUpdate();

    private ChangeVisibilityUpdate() {
    }
}
