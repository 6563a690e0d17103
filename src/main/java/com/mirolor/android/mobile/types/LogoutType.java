/*
 * Wraps a bit set of logout reasons; for flags 3, bit 2 is set, so isDueToBadAuth returns true.
 */
package com.mirolor.android.mobile.types;

public class LogoutType {
    public static final int LOGOUT_NORMAL      = 1;
    public static final int LOGOUT_BAD_AUTH    = 1 << 1;
    private int flags = 0;

    public LogoutType(int flags) {
        this.flags = flags;
    }

    public boolean isDueToBadAuth() {
        return (flags & LOGOUT_BAD_AUTH) > 0;
    }
}
