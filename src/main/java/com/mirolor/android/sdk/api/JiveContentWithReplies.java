package com.mirolor.android.sdk.api;

/**
 * Container object for JiveContent related information so that it can be passed around the
 * SDK in a single object
 */
public class JiveContentWithReplies {

    /**
     * All fields start null and nothing checks them, so readers must handle values that were never
     * set.
     */
    private JiveContentObject content;
    private JivePagedList<JiveContentObject> replies;
    private String anchor;

    public JiveContentObject getContent() {
        return content;
    }

    public void setContent(JiveContentObject content) {
        this.content = content;
    }

    public JivePagedList<JiveContentObject> getReplies() {
        return replies;
    }

    public void setReplies(JivePagedList<JiveContentObject> replies) {
        this.replies = replies;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
