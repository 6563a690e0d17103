/*
 * Event carrying a single validity flag for a direct message.
 */
package com.mirolor.android.mobile.models.events;

public class DirectMessageValidityUpdate {
    public final boolean isValid;

    public DirectMessageValidityUpdate(boolean isValid) {
        this.isValid = isValid;
    }
}
