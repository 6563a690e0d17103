/*
 * Event carrying a stream list, annotated non-null and stored as passed.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.sdk.api.JiveStreamList;

import javax.annotation.Nonnull;

public class UserStreamsUpdate {

    @Nonnull
    public final JiveStreamList streamList;

    public UserStreamsUpdate(@Nonnull JiveStreamList streamList) {
        this.streamList = streamList;
    }
}
