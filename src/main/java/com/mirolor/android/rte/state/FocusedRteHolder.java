/*
 * Holds one process-wide RteFragment reference in an enum singleton; set replaces it, and get
 * returns the last value set, or null before any set.
 */
package com.mirolor.android.rte.state;

import com.mirolor.android.rte.fragments.RteFragment;

public enum FocusedRteHolder {
    INSTANCE;

    private RteFragment currentRte;

    public static RteFragment get() {
        return INSTANCE.currentRte;
    }

    public static void set(RteFragment rte) {
        INSTANCE.currentRte = rte;
    }
}
