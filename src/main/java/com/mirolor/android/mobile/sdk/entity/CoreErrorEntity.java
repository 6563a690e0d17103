package com.mirolor.android.mobile.sdk.entity;

import com.mirolor.android.sdk.api.types.CoreAPIErrorType;

/**
 * An error answer of the core API: {"error":{"status":..,"message":..,"code":..}}.
 */
public class CoreErrorEntity extends ErrorEntity {
    public ErrorBody error;

    public static class ErrorBody {
        public Integer status;
        public String message;
        public String code;
    }

    /**
     * The ordinal of the CoreAPIErrorType named by the code, or -1.
     */
    @Override
    public Integer getErrorCode() {
        if (error != null && error.code != null) {
            for (CoreAPIErrorType type : CoreAPIErrorType.values()) {
                if (type.name().equalsIgnoreCase(error.code)) {
                    return type.ordinal();
                }
            }
        }
        return -1;
    }
}
