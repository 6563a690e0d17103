package com.mirolor.android.sdk.api.types;

/**
 * Error codes of the core API. An error's message carries "status-ordinal", and callers look for
 * an ordinal in it: the order is fixed (INVALID_ATTACHMENT_TYPE is 7).
 */
public enum CoreAPIErrorType {
    UNKNOWN,
    INVALID_REQUEST,
    INVALID_FIELD,
    INVALID_FILTER,
    INVALID_SORT,
    INVALID_COUNT,
    INVALID_START_INDEX,
    INVALID_ATTACHMENT_TYPE
}
