/*
 * Checked wrapper for any failure while fetching an intercepted web resource.
 */
package com.mirolor.android.mobile.views;

public class JiveWebResourceException extends Exception {

    public JiveWebResourceException(Throwable cause) {
        super(cause);
    }
}
