package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.OutcomeType;

import java.io.Serializable;
import java.util.Date;

/**
 * JiveActivityItem represents individual activity in a stream.
 */
public interface JiveActivityItem extends JiveActivityItemBase, JiveFollowable, JiveLikable, Serializable {

    /**
     * Getters for the content item itself. Generator, target, root item and mention fields below
     * describe related objects.
     */
    public String getItemSummary();

    public String getItemName();

    public Date getItemPublishedTime();

    public Date getItemUpdatedTime();

    /**
     * Url for the API view of the item.
     *
     * @return API url of the item.
     */
    public String getItemAPIUrl();

    /**
     * Url for the  view of the item.
     *
     * @return view url of the item.
     */
    public String getItemUrl();

    public String getItemActorName();

    public String getItemActorUrl();

    public String getItemActorAvatarUrl();

    /**
     * Marks activity from an outside product. Name and icon describe that product.
     */
    public boolean isExternalActivity();

    public String getExternalProductName();

    public String getExternalProductIcon();

    /**
     * If this represents a regular document/discussion/etc., then itemType identifies the
     * type of that content.
     *
     * @return The type of item that this JiveActivityItem represents.
     */
    public ItemType getItemType();

    /**
     * The type of activity that this JiveActivityItem represents.
     *
     * @return the type of activity
     */
    public ActivityType getActivityType();

    /**
     * The type of the outcome. That is the result of the activity that results in this
     * JiveActivityItem. A typical example here would be "created", "updated", etc.
     *
     * @return type of the outcome.
     */
    public OutcomeType getOutcomeType();

    /**
     * Generator, target, mention and root each have a boolean flag next to their getters.
     */
    public boolean hasGenerator();

    public String getGeneratorItemUrl();

    public String getGeneratorItemAPIUrl();

    public String getGeneratorName();

    public ItemType getGeneratorItemType();

    public Date getGeneratorPublishedTime();

    public Date getGeneratorUpdatedTime();

    public String getGeneratorAvatarUrl();

    /**
     * If an item comes from a container, it is useful to know the type of item (board, group, etc.)
     * that encloses the content.
     *
     * @return the type of item that encloses the content
     */
    public ItemType getTargetItemType();

    /**
     * The URL for the view representation of the target item.
     *
     * @return URL for the view representation of the target item.
     */
    public String getTargetItemUrl();

    /**
     * the URL for the API representation of the target item.
     *
     * @return URL for the API representation of the target item.
     */
    public String getTargetItemAPIUrl();

    public String getTargetAvatarUrl();

    public String getTargetName();

    public Date getTargetPublishedTime();

    public Date getTargetUpdatedTime();

    /**
     * An activity may come from events that happen in content that is part of a thread.
     * RootItemType should give us thread type (discussion, document).
     *
     * @return the item type of the root item.
     */
    public ItemType getRootItemType();

    public String getRootItemActorName();

    public String getRootItemName();

    public String getRootItemSummary();

    public String getRootItemUrl();

    public String getRootItemAPIUrl();

    public Date getRootItemUpdatedTime();

    public Date getRootItemPublishedTime();

    public Date getActivityPublishedTime();

    public Date getActivityUpdatedTime();

    public boolean isRootContentActivity();

    public boolean isRootItemLiked();

    /**
     * Root counts come as ints, and rootHasLikes and rootHasReplies are separate boolean flags
     * beside them.
     */
    public int getRootItemLikeCount();

    public int getRootItemReplyCount();

    public boolean rootHasLikes();

    public boolean rootHasReplies();

    public boolean hasMention();

    public String getMentionedName();

    public String getMentionedItemUrl();

    public String getMentionedAvatarUrl();

    public ItemType getMentionedItemType();

    public String getMentionedItemAPIUrl();

    public Date getMentionedPublishedTime();

    public Date getMentionedUpdatedTime();

    public boolean isCollectionEntry();

    public boolean isFollowingInStream();

    public boolean hasTarget();

    /**
     * Whether the item is liked.
     *
     * @return true if the item is liked false otherwise.
     */
    public boolean isItemLiked();

    /**
     * Named like a getter but returns a permission flag.
     */
    public boolean getCanReply();

    public String getRootItemActorUrl();

    public String getRootItemActorAvatarUrl();

    public boolean hasAttachedImages();

    /**
     * Count goes with hasAttachedImages.
     */
    public int getAttachedImagesCount();

    public String getAnswerUrl();

    public int getItemReplyCount();

    /**
     * Redeclared from a parent interface. hasReplies below is declared only here.
     */
    @Override
    public boolean hasLikes();

    public boolean hasReplies();
}
