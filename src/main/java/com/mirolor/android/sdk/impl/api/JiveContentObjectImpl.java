/*
 * Builds a client-side content item from a ContentEntity and keeps its state for reading and for
 * like actions. apply copies the entity's fields in one pass. It wraps nested entities (author,
 * parent place, parent content, attachments, images) in their own Impl objects and derives flags
 * such as hasLikes from the counts. After the copy it reads the inherited likes, comments and
 * messages resources to decide whether the user may like or reply, and where a reply is posted.
 * recordLike and recordUnlike then change the like fields and the likes resource together, so
 * local state stays in step without a new apply.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.AttachmentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentBodyEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentVersionEntity;
import com.mirolor.android.mobile.sdk.entity.ImageEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.entity.SummaryEntity;
import com.mirolor.android.sdk.api.JiveAttachmentObject;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveImageInfo;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Of the fields apply writes, only the four counts and postReplyToUrl can keep an earlier value.
 * Each count is kept when the entity leaves it null. postReplyToUrl is kept when no reply resource
 * allows POST.
 */
public class JiveContentObjectImpl extends JiveObjectImpl<ContentEntity> implements JiveContentObject {

    private JivePerson      author;
    private String          parentAPIUrl;
    /**
     * The four counts stay at their previous value (0 on a new object) when the entity's count is
     * null; applyCounts resets only the matching has* flag in that case.
     */
    private int             replyCount;
    private int             likeCount;
    private int             viewCount;
    private int             followerCount;
    private String          subject;
    private String          status;
    private List<String>    tags;
    private Date            updatedTime;
    private Date            publishedTime;
    private String          contentType;
    private String          contentBody;
    private ContentBodyEntity content;
    private JiveSummaryObjectImpl parentPlace;
    private JiveSummaryObjectImpl parentContent;
    private List<JiveAttachmentObject> attachments;
    private List<JiveImageInfo> contentImages;
    /**
     * Each has* flag is set by applyCounts to whether its latest non-null count is above zero. For
     * likes, recordLike and recordUnlike also set it.
     */
    private boolean         hasReplies;
    private boolean         hasLikes;
    private boolean         canLike;
    /**
     * canLike and haveLiked follow whether the likes resource allows POST and DELETE respectively;
     * recordLike and recordUnlike flip them.
     */
    private boolean         haveLiked;
    private boolean         hasFollowers;
    private boolean         hasViews;
    private boolean         canReply;
    /**
     * Taken from the comments resource when it allows POST, otherwise from the messages resource;
     * see setupReplyState.
     */
    private String          postReplyToUrl;
    private String          highlightBody;
    private String          highlightSubject;
    private String          highlightTags;
    private String          contentId;
    private String discussionAPIUrl;
    private boolean visibleToExternalContributors;
    private ItemType rootType;
    private String rootAPIUrl;
    /**
     * Immutable empty lists used when the entity has no tags or no attachments, so getTags and
     * getAttachments return an empty list rather than null after apply. Adding to them throws
     * UnsupportedOperationException.
     */
    private List<String>        emptyTagsList              = Collections.emptyList();
    private List<JiveAttachmentObject> emptyAttachmentsList       = Collections.emptyList();
    private boolean isFollowable;

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getAuthor()
     */
    @Override
    public JivePerson getAuthor() {
        return author;
    }

    /**
     * sets author
     * @param author the author to set
     */
    public void setAuthor(JivePerson author) {
        this.author = author;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getParentAPIUrl()
     */
    @Override
    public String getParentAPIUrl() {
        return parentAPIUrl;
    }

    /**
     * sets parent API url
     * @param parentUrl the parentAPIUrl to set
     */
    public void setParentAPIUrl(String parentUrl) {
        this.parentAPIUrl = parentUrl;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getReplyCount()
     */
    @Override
    public int getReplyCount() {
        return replyCount;
    }

    /**
     * sets reply count
     * @param replyCount the replyCount to set
     */
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getPostReplyToUrl()
     */
    @Override
    public String getPostReplyToUrl() {
        return postReplyToUrl;
    }

    /**
     * sets postReplyToUrl
     * @param postReplyToUrl the postReplyToUrl to set
     */
    public void setPostReplyToUrl(String postReplyToUrl) {
        this.postReplyToUrl = postReplyToUrl;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getLikeCount()
     */
    @Override
    public int getLikeCount() {
        return likeCount;
    }

    /**
     * sets like count
     * @param likeCount the likeCount to set
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getViewCount()
     */
    @Override
    public int getViewCount() {
        return viewCount;
    }

    /**
     * sets view count
     * @param viewCount the viewCount to set
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getFollowerCount()
     */
    @Override
    public int getFollowerCount() {
        return followerCount;
    }

    /**
     * sets followers count
     * @param followerCount the followerCount to set
     */
    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getSubject()
     */
    @Override
    public String getSubject() {
        return subject;
    }

    /**
     * sets subject
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getStatus()
     */
    @Override
    public String getStatus() {
        return status;
    }

    /**
     * sets status
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getTags()
     */
    @Override
    public List<String> getTags() {
        return tags;
    }

    /**
     * sets tags
     * @param tags the tags to set
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getUpdatedTime()
     */
    @Override
    public Date getUpdatedTime() {
        return updatedTime;
    }

    /**
     * sets updated time
     * @param updatedTime the updatedTime to set
     */
    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getPublishedTime()
     */
    @Override
    public Date getPublishedTime() {
        return publishedTime;
    }

    /**
     * sets published time
     * @param publishedTime the publishedTime to set
     */
    public void setPublishedTime(Date publishedTime) {
        this.publishedTime = publishedTime;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getContentType()
     */
    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * sets content type
     * @param contentType the contentType to set
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getContentBody()
     */
    @Override
    public String getContentBody() {
        return contentBody;
    }

    /**
     * sets content body
     * @param contentBody the contentBody to set
     */
    public void setContentBody(String contentBody) {
        this.contentBody = contentBody;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#getParentPlace()
     */
    @Override
    public JiveSummaryObjectImpl getParentPlace() {
        return parentPlace;
    }

    /**
     * sets parent place
     * @param parent the parentPlace to set
     */
    public void setParentPlace(JiveSummaryObjectImpl parent) {
        this.parentPlace = parent;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#hasReplies()
     */
    @Override
    public boolean hasReplies() {
        return hasReplies;
    }

    /**
     * sets has replies
     * @param hasReplies the hasReplies to set
     */
    public void setHasReplies(boolean hasReplies) {
        this.hasReplies = hasReplies;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#hasLikes()
     */
    @Override
    public boolean hasLikes() {
        return hasLikes;
    }

    /**
     * sets hasLikes
     * @param hasLikes the hasLikes to set
     */
    public void setHasLikes(boolean hasLikes) {
        this.hasLikes = hasLikes;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#hasViews()
     */
    @Override
    public boolean hasViews() {
        return hasViews;
    }

    /**
     * sets hasViews
     * @param hasViews the hasViews to set
     */
    public void setHasViews(boolean hasViews) {
        this.hasViews = hasViews;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#hasFollowers()
     */
    @Override
    public boolean hasFollowers() {
        return hasFollowers;
    }

    /**
     * sets has followers
     * @param hasFollowers the hasFollowers to set
     */
    public void setHasFollowers(boolean hasFollowers) {
        this.hasFollowers = hasFollowers;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#canLike()
     */
    @Override
    public boolean canLike() {
        return canLike;
    }

    /**
     * sets canLike
     * @param canLike the canLike to set
     */
    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#haveLiked()
     */
    @Override
    public boolean haveLiked() {
        return haveLiked;
    }

    /**
     * sets haveLiked
     * @param haveLiked the haveLiked to set
     */
    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveContentObject#canReply()
     */
    @Override
    public boolean canReply() {
        return canReply;
    }

    /**
     * gets attachments
     */
    @Override
    public List<JiveAttachmentObject> getAttachments() {
        // Null before the first apply. After apply it is either a fresh ArrayList of converted
        // attachments or the immutable empty list.
        return attachments;
    }

    /**
     * sets attachments
     * @param attachments the attachments to set
     */
    public void setAttachments(List<JiveAttachmentObject> attachments) {
        this.attachments = attachments;
    }

    @Override
    public List<JiveImageInfo> getContentImages() {
        // Null before the first apply. After apply it is either a fresh ArrayList of converted
        // images or an immutable empty list.
        return contentImages;
    }

    /**
     * sets content images
     * @param attachments the content images to set
     */
    public void setContentImages(List<JiveImageInfo> attachments) {
        this.contentImages = attachments;
    }

    /**
     * sets canReply
     * @param canReply the canReply to set
     */
    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    /**
     * Order matters here. super.apply runs first, and the like state, the reply state and
     * isFollowable are computed last because they read resources and the type held by the
     * superclass. The one-argument overrides in JiveDiscussionImpl and JiveDirectMessageImpl are
     * not reached through this method, so calling it directly on those types skips their extra
     * fields.
     */
    public void apply(ContentEntity object, @Nullable List<ContentVersionEntity> versionEntityList) {
        super.apply(object);
        setContentId(object.contentID);
        setParentAPIUrl(JiveURLUtils.extractAPIUrl(object.parent));
        applyAuthor(object);
        applyCounts(object);
        setStatus(object.status);
        setSubject(object.subject);
        applyContentBody(object);
        setPublishedTime(object.published);
        setUpdatedTime(object.updated);
        applyParentPlace(object);
        applyParentContent(object);
        applyTags(object);
        // versionEntityList is passed through as given and may be null.
        applyAttachments(object, versionEntityList);
        applyContentImages(object);
        setHighlightBody(object.highlightBody);
        setHighlightSubject(object.highlightSubject);
        setHighlightTags(object.highlightTags);
        setVisibleToExternalContributors(object.visibleToExternalContributors);
        // Runs after the copy, so the flags follow the likes, comments and messages resources as
        // they stand once super.apply has finished.
        setupLikeState();
        setupReplyState();
        setDiscussionAPIUrl(object.discussion);
        // The root type string is converted through TypeUtils; rootURI is stored as given.
        String rootTypeString = object.rootType;
        ItemType rootType = TypeUtils.getItemType(rootTypeString);
        setRootType(rootType);
        setRootAPIUrl(object.rootURI);
        // Reads getType() at this point. A subclass that changes the type after super.apply, as
        // JiveDiscussionImpl does in adjustType, therefore leaves isFollowable based on the
        // earlier type.
        setIsFollowable(this.getType().isFollowable());
    }

    @Override
    public void apply(ContentEntity object) {
        // Entry point for subclasses' super.apply calls; no version list is passed.
        apply(object,null);
    }

    /**
     * Comments take priority over messages: if both allow POST, the reply URL comes from comments.
     * canReply is true when either allows POST. When neither does, canReply is false and
     * postReplyToUrl keeps whatever it held before.
     */
    private void setupReplyState() {
        JiveResource comments = getResource("comments");
        JiveResource messages = getResource("messages");
        boolean canComment = (comments != null) && comments .allowsPOST();
        boolean canMessage = (messages != null) && messages.allowsPOST();
        setCanReply(canComment || canMessage);
        if (canComment) {
            setPostReplyToUrl(comments.getRefUrl());
        } else if (canMessage) {
            setPostReplyToUrl(messages.getRefUrl());
        }
    }

    /**
     * A missing likes resource gives false for both canLike and haveLiked. A resource that allows
     * DELETE is read as the user having already liked the item.
     */
    private void setupLikeState() {
        JiveResource resource = getResource("likes");
        setCanLike((resource != null) && resource.allowsPOST());
        setHaveLiked((resource != null) && resource.allowsDELETE());
    }

    /**
     * A null tag list becomes the shared empty list; a non-null list is stored itself, not copied.
     */
    private void applyTags(ContentEntity object) {
        List<String> listOfTags = object.tags;
        if (listOfTags != null) {
            setTags(listOfTags);
        } else {
            setTags(emptyTagsList);
        }
    }

    /**
     * Cleared first so that a re-apply with no parent place does not keep the old one. A present
     * summary is wrapped in a new JiveSummaryObjectImpl.
     */
    private void applyParentPlace(ContentEntity object) {
        setParentPlace(null);
        SummaryEntity summary = object.parentPlace;
        if (summary != null) {
            JiveSummaryObjectImpl summaryObject = new JiveSummaryObjectImpl();
            summaryObject.apply(summary);
            setParentPlace(summaryObject);
        }
    }

    /**
     * Same pattern as applyParentPlace, applied to the parent content summary.
     */
    private void applyParentContent(ContentEntity object) {
        setParentContent(null);
        SummaryEntity summary = object.parentContent;
        if (summary != null) {
            JiveSummaryObjectImpl summaryObject = new JiveSummaryObjectImpl();
            summaryObject.apply(summary);
            setParentContent(summaryObject);
        }
    }

    /**
     * Both fields default to empty strings when the entity has no content body. With a body, its
     * type and text are copied as they are and may still be null.
     */
    private void applyContentBody(ContentEntity object) {
        setContentType("");
        setContentBody("");
        ContentBodyEntity entity = object.content;
        if (entity != null) {
            setContentType(entity.type);
            setContentBody(entity.text);
        }
    }

    /**
     * Example: a likeCount of 3 stores 3 and sets hasLikes true, and 0 stores 0 and sets it false.
     * A null likeCount leaves likeCount unchanged and hasLikes false because of the reset above.
     */
    private void applyCounts(ContentEntity object) {
        setHasLikes(false);
        setHasFollowers(false);
        setHasReplies(false);
        setHasViews(false);
        Integer followerCount = object.followerCount;
        Integer likeCount = object.likeCount;
        Integer viewCount = object.viewCount;
        Integer replyCount = object.replyCount;
        if (likeCount != null) {
            setLikeCount(likeCount.intValue());
            setHasLikes(likeCount.intValue() > 0);
        }
        if (replyCount != null) {
            setReplyCount(replyCount.intValue());
            setHasReplies(replyCount.intValue() > 0);
        }
        if (followerCount != null) {
            setFollowerCount(followerCount.intValue());
            setHasFollowers(followerCount.intValue() > 0);
        }
        if (viewCount != null) {
            setViewCount(viewCount.intValue());
            setHasViews(viewCount.intValue() > 0);
        }
    }

    /**
     * author is cleared first so that a re-apply without an author yields null rather than the
     * previous person.
     */
    private void applyAuthor(ContentEntity object) {
        PersonEntity author = object.author;
        setAuthor(null);
        if (author != null) {
            JivePersonImpl aPerson = new JivePersonImpl();
            aPerson.apply(author);
            setAuthor(aPerson);
        }
    }

    /**
     * Builds the attachments from the content entity; versionEntityList is not used.
     * @param object
     * @param versionEntityList
     */
    protected void applyAttachments(ContentEntity object, @Nullable List<ContentVersionEntity> versionEntityList) {
        List<AttachmentEntity>      attachmentEntities = object.attachments;
        // A null list and an empty list both give the shared empty list.
        if ((attachmentEntities != null) && !attachmentEntities.isEmpty()) {
            // Lists.transform returns a lazy view that would build a new Impl on every access.
            // Copying it with newArrayList converts each entity once and yields a mutable list
            // independent of the entity's own list.
            attachments= Lists.newArrayList(Lists.transform(attachmentEntities, new Function<AttachmentEntity, JiveAttachmentObject>() {
                @Nullable
                @Override
                public JiveAttachmentObject apply(@Nullable AttachmentEntity attachmentEntity) {
                    JiveAttachmentObjectImpl jiveAttachmentObject = new JiveAttachmentObjectImpl();
                    jiveAttachmentObject.apply(attachmentEntity);
                    return jiveAttachmentObject;
                }
            }));
        } else {
            setAttachments(emptyAttachmentsList);
        }
    }

    /**
     * Same conversion as applyAttachments, applied to images; null or empty input gives
     * Collections.emptyList().
     */
    protected void applyContentImages(ContentEntity object) {
        List<ImageEntity>      attachmentEntities = object.contentImages;
        if ((attachmentEntities != null) && !attachmentEntities.isEmpty()) {

            contentImages = Lists.newArrayList(Lists.transform(object.contentImages, new Function<ImageEntity, JiveImageInfo>() {
                @Nullable
                @Override
                public JiveImageInfo apply(@Nullable ImageEntity imageEntity) {
                    JiveImageInfoImpl jiveContentImageObject = new JiveImageInfoImpl();
                    jiveContentImageObject.apply(imageEntity);
                    return jiveContentImageObject;

                }
            }));
        } else {
            contentImages = Collections.emptyList();
        }
    }

    /**
     * Updates local state after a like without a new apply. Example: likeCount 2 becomes 3,
     * hasLikes and haveLiked become true, and canLike becomes false. When the likes resource is a
     * JiveResourceImpl, its POST and DELETE flags are flipped too, so setupLikeState reading that
     * resource later yields the same canLike and haveLiked.
     */
    @Override
    public void recordLike() {
        likeCount += 1;
        hasLikes = true;
        haveLiked = true;
        canLike = false;
        JiveResource resource = getResource("likes");
        if (resource instanceof JiveResourceImpl) {
            ((JiveResourceImpl)resource).setAllowsDELETE(true);
            ((JiveResourceImpl)resource).setAllowsPOST(false);
        }
    }

    /**
     * Reverse of recordLike. Example: likeCount 1 becomes 0, so hasLikes turns false, haveLiked
     * becomes false and canLike becomes true. The likes resource again allows POST and not DELETE.
     */
    @Override
    public void recordUnlike() {
        likeCount -= 1;
        hasLikes = (likeCount > 0);
        haveLiked = false;
        canLike = true;
        JiveResource resource = getResource("likes");
        if (resource instanceof JiveResourceImpl) {
            ((JiveResourceImpl)resource).setAllowsDELETE(false);
            ((JiveResourceImpl)resource).setAllowsPOST(true);
        }
    }

    /**
     * Returns null when there is no likes resource, the same case in which setupLikeState leaves
     * canLike false.
     */
    @Override
    public String getLikeRequestUrl() {
        JiveResource resource = getResource("likes");
        return ((resource != null) ? resource.getRefUrl() : null);
    }

    @Override
    public JiveSummaryObjectImpl getParentContent() {
        return parentContent;
    }

    public void setParentContent(JiveSummaryObjectImpl parentContent) {
        this.parentContent = parentContent;
    }

    public String getHighlightBody() {
        return highlightBody;
    }

    public void setHighlightBody(String highlightBody) {
        this.highlightBody = highlightBody;
    }

    public String getHighlightSubject() {
        return highlightSubject;
    }

    public void setHighlightSubject(String highlightSubject) {
        this.highlightSubject = highlightSubject;
    }

    public String getHighlightTags() {
        return highlightTags;
    }

    public void setHighlightTags(String highlightTags) {
        this.highlightTags = highlightTags;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public boolean isVisibleToExternalContributors() {
        return visibleToExternalContributors;
    }

    /**
     * A null Boolean is stored as false.
     */
    public void setVisibleToExternalContributors(Boolean visibleToExternalContributors) {
        this.visibleToExternalContributors = ((visibleToExternalContributors != null) && visibleToExternalContributors);
    }

    @Override
    public String getDiscussionAPIUrl() {
        return discussionAPIUrl;
    }

    public void setDiscussionAPIUrl(String discussionAPIUrl) {
        this.discussionAPIUrl = discussionAPIUrl;
    }


    @Override
    public ItemType getRootType() {
        return rootType;
    }

    public void setRootType(ItemType rootType) {
        this.rootType= rootType;
    }

    @Override
    public String getRootItemAPIUrl() {
        return rootAPIUrl;
    }

    public void setRootAPIUrl(String rootAPIUrl) {
        this.rootAPIUrl = rootAPIUrl;
    }

    @Override
    public boolean isFollowable() {
        return isFollowable;
    }

    public void setIsFollowable(boolean isFollowable) {
        this.isFollowable = isFollowable;
    }

   }
