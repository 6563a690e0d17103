/*
 * Gson maps one activity record onto these public fields. The actor, object, target and generator
 * share the ActivityObjectEntity shape, and a nested extension read from the JSON key jive carries
 * read state, counts, permissions and parent details.
 */
package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One entry of an activity stream or the inbox.
 */
public class ActivityEntity {
    public ActivityObjectEntity actor;
    public ActivityObjectEntity object;
    public ActivityObjectEntity target;
    public ActivityObjectEntity generator;
    public String verb;
    public Date published;
    public Date updated;
    /**
     * The JSON key is jive; jiveExtension is only the Java-side name, so renaming the field leaves
     * the mapping intact.
     */
    @SerializedName("jive")
    public JiveExtensionEntity jiveExtension;

    public static class JiveExtensionEntity {
        /**
         * Boxed types let an absent key stay null instead of turning into false or zero, so
         * "unknown" can be told apart from "no".
         */
        public Boolean read;
        public String update;
        public String updateCollection;
        public String collection;
        public Date collectionUpdated;
        public OnBehalfOfEntity onBehalfOf;
        public OnBehalfOfEntity parentOnBehalfOf;
        public String productName;
        public String productIcon;
        public ActivityObjectEntity parent;
        public ActivityObjectEntity parentActor;
        public ActivityObjectEntity mentioned;
        public Integer likeCount;
        public Integer replyCount;
        public Integer imagesCount;
        public Integer parentLikeCount;
        public Integer parentReplyCount;
        public String outcomeTypeName;
        public Boolean liked;
        public Boolean parentLiked;
        public Boolean canComment;
        public Boolean canReply;
        public Boolean canLike;
        public Boolean followingInStream;
    }
}
