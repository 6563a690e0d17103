package com.mirolor.android.mobile.utils;

/**
 * Exception raised when the user should be logged into a different Globe Community then the one they are currently in
 */
public class CommunityMismatchException extends Exception {

    private final String instanceUrl;

    /**
     * No message is passed to Exception, so getMessage() is null; the target community is only in
     * instanceUrl.
     */
    public CommunityMismatchException(String instanceUrl) {
        this.instanceUrl = instanceUrl;
    }

    public String getInstanceUrl() {
        return instanceUrl;
    }
}
