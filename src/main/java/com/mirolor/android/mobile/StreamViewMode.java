/*
 * Defines the stream view modes, each tied to a string resource id for its title.
 */
package com.mirolor.android.mobile;

public enum StreamViewMode {

    ACTIVITY(R.string.stream_names_all_activity),
    INBOX_UNREAD(R.string.unread_inbox_title),
    INBOX_ALL(R.string.all_inbox_title);
    
    private final int stringResId;
    
    StreamViewMode(int stringResId) {
        this.stringResId = stringResId;
    }
    
    public int getStringResId() {
        return this.stringResId;
    }
    
    /**
     * Builds a new array holding only the inbox modes, with all first and unread second, which is
     * the reverse of their order in values().
     */
    public static StreamViewMode[] valuesOnlyInbox() {
        return new StreamViewMode[] {INBOX_ALL, INBOX_UNREAD};
    }
}
