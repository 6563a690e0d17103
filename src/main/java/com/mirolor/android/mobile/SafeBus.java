/*
 * Wraps Otto's register and unregister so that an IllegalArgumentException from the bus is logged
 * as a warning instead of being thrown to the caller.
 */
package com.mirolor.android.mobile;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.squareup.otto.Bus;

/**
 * Special bus that decorates register and unregister to provide addition error handling.
 */
public abstract class SafeBus extends Bus {

    private final String TAG = this.getClass().getName();

    protected SafeBus() {
        super();
    }

    @Override
    public void register(Object object) {
        // Only IllegalArgumentException is caught, so any other exception still propagates.
        try {
            super.register(object);
        } catch (IllegalArgumentException e) {
            JiveLogger.GENERIC_LOGGER.w(TAG, e, "Error registering with the bus");
        }
    }

    @Override
    public void unregister(Object object) {
        try {
            super.unregister(object);
        } catch (IllegalArgumentException e) {
            JiveLogger.GENERIC_LOGGER.w(TAG, e, "Error unregistering from the bus");
        }
    }
}
