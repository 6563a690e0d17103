package com.mirolor.android.sdk.api;

/**
 * Place the ability to reply on something.
 */
public interface JiveRepliable {

    /**
     * Returns whether can or cannot replies on this resource.
     *
     * @return TRUE, can reply on this resource. FALSE, cannot reply on this resource.
     */
    boolean canReply();

    /**
     * Returns the facet URL for replying (POST) to this item.
     *
     * @return the URL, if there is one, or null.
     */
    String getPostReplyToUrl();

    /**
     * Returns the reply count of this instance, if the entity provides this information.
     *
     * @return a positive value, or 0 if there are no replies for this instance. Will return -1 if
     * the entity does not provide this information.
     */
    int getReplyCount();

    /**
     * Returns whether this discussion has replies or not.
     *
     * @return a boolean value indicating whether or not there are replies.
     */
    boolean hasReplies();

}
