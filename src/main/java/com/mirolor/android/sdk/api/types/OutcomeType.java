package com.mirolor.android.sdk.api.types;

/**
 * Outcomes marked on content; TypeUtils maps the wire names.
 */
public enum OutcomeType {
    DECISION,
    FINALIZED,
    MARK_FOR_ACTION,
    HELPFUL,
    RESOLVED,
    SUCCESS,
    OUTDATED,
    OFFICIAL,
    RESERVED,
    UNKNOWN
}
