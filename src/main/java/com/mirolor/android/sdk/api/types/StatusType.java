package com.mirolor.android.sdk.api.types;

/**
 * Publication states of content.
 */
public enum StatusType {
    PUBLISHED,
    ARCHIVED,
    DRAFT
}
