package com.mirolor.android.rte.exceptions;

/**
 * Unchecked Exception thrown when the rich text editor fails to initialize.
 */
public class RteInitializationException extends RuntimeException {

    /**
     * Wraps the underlying failure; unchecked, so callers need not declare it.
     */
    public RteInitializationException(Throwable cause) {
        super(cause);
    }

}
