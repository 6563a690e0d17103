/*
 * Holds an OAuth2 error body and turns its error string into a number by matching it, ignoring
 * case, against the OAuth2ErrorType names.
 */
package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth2 error answer.
 */
public class SimpleErrorEntity extends ErrorEntity {
    public String error;
    @SerializedName("error_description")
    public String errorDescription;

    /**
     * Order matters: getErrorCode returns the ordinal, so reordering or inserting constants
     * changes the codes.
     */
    public enum OAuth2ErrorType {
        INVALID_REQUEST,
        INVALID_CLIENT,
        INVALID_GRANT,
        UNAUTHORIZED_CLIENT,
        UNSUPPORTED_GRANT_TYPE,
        INVALID_SCOPE,
        ACCESS_DENIED,
        UNSUPPORTED_RESPONSE_TYPE,
        SERVER_ERROR,
        TEMPORARILY_UNAVAILABLE
    }

    /**
     * The ordinal of the OAuth2ErrorType named by error, or -1.
     */
    @Override
    public Integer getErrorCode() {
        for (OAuth2ErrorType type : OAuth2ErrorType.values()) {
            // e.g. error "invalid_grant" matches INVALID_GRANT and yields 2. A null error matches
            // nothing, because equalsIgnoreCase returns false on null, so the result is -1.
            if (type.name().equalsIgnoreCase(error)) {
                return type.ordinal();
            }
        }
        return -1;
    }
}
