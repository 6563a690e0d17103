package com.mirolor.android.mobile.models.events;

/**
 * The mention model's state changed: read it again.
 */
public final class MentionModelUpdate {

    public static final MentionModelUpdate SINGLETON = new MentionModelUpdate();

    private MentionModelUpdate() {
    }
}
