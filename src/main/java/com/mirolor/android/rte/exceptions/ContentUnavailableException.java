package com.mirolor.android.rte.exceptions;

/**
 * An exception that indicates that content requested for the rich text editor
 * is unavailable.
 */
public class ContentUnavailableException extends Exception {

    /**
     * Thrown when requested editor content cannot be supplied, optionally wrapping its cause.
     */
    public ContentUnavailableException() {
        super();
    }

    public ContentUnavailableException(Throwable cause) {
        super(cause);
    }
}
