/*
 * Holds one activity-stream entry as plain fields and fills them from an ActivityEntity in apply.
 * apply lets the base class apply the entity first, then runs the object, root, target, activity,
 * generator and mention steps in that fixed order. The object step copies the item into the root
 * fields, so an entry without a parent is its own root. The root step then overwrites those fields
 * from the extension's parent and parent actor when they are present. Later steps read values that
 * earlier ones wrote, such as the external product name and the root item type. After apply,
 * recordLike and recordUnlike adjust the like state locally, and the public setters let other code
 * assign fields directly.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ActivityEntity;
import com.mirolor.android.mobile.sdk.entity.ActivityObjectEntity;
import com.mirolor.android.mobile.sdk.entity.MediaLinkEntity;
import com.mirolor.android.mobile.sdk.entity.OnBehalfOfEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.entity.ResourceEntity;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.OutcomeType;
import com.mirolor.android.sdk.api.types.TypeUtils;

import java.util.Date;
import java.util.Map;

/**
 * Every getter returns its field as last written. Fields start at Java defaults (null, 0, false).
 * Most apply steps write a field only when the matching part of the entity is present, so a
 * missing part leaves the earlier value in place.
 */
public class JiveActivityItemImpl extends JiveActivityItemBaseImpl implements JiveActivityItem  {

    /**
     * Like count of the item itself, read through getLikeCount. It is written from the extension's
     * likeCount during apply and moved by one by recordLike and recordUnlike. Those two calls do
     * not change rootItemLikeCount, which copyItemCountsToRoot copies only during apply.
     */
    private int likeCount;

    // object data
    private String itemSummary;
    private String itemName;
    private Date itemPublished;
    private Date itemUpdated;
    private ItemType itemType;
    private String itemAPIUrl;
    private String itemUrl;
    /**
     * Written from the extension's replyCount. When the entry has no parent, it is also copied
     * into rootItemReplyCount.
     */
    private int itemReplyCount;
    private int attachedImagesCount;
    /**
     * Backs both isItemLiked and haveLiked. It is set from the extension's liked flag during apply
     * and flipped by recordLike and recordUnlike.
     */
    private boolean itemLiked;
    private String itemActorName;
    private String itemActorUrl;
    private String itemActorAvatarUrl;
    /**
     * applyItemCounts resets this to false and sets it only when the extension's imagesCount is
     * above zero.
     */
    private boolean hasAttachedImages;

    // activity data
    private ActivityType activityType;
    /**
     * Taken straight from the entity's published time in applyActivityContent. It is separate from
     * the object's itemPublished.
     */
    private Date activityPublished;
    private Date activityUpdated;

    // target data
    private String targetItemAPIUrl;
    private String targetItemUrl;
    private ItemType targetItemType;
    private String targetAvatarUrl;
    private String targetName;
    private Date targetPublished;
    private Date targetUpdated;

    // generator data
    private String generatorItemAPIUrl;
    private String generatorItemUrl;
    private ItemType generatorItemType;
    private String generatorAvatarUrl;
    private String generatorName;
    private Date generatorPublished;
    private Date generatorUpdated;

    // mention data
    private String mentionedItemAPIUrl;
    private String mentionedItemUrl;
    private ItemType mentionedItemType;
    private String mentionedAvatarUrl;
    private String mentionedName;
    private Date mentionedPublished;
    private Date mentionedUpdated;

    // outcome type, null when the extension names none
    private OutcomeType outcomeType;

    // root content activity
    private boolean rootContentActivity;

    // root object data
    private String rootItemSummary;
    private String rootItemName;
    private Date rootItemPublished;
    private Date rootItemUpdated;
    private ItemType rootItemType;
    private String rootItemAPIUrl;
    private String rootItemUrl;
    /**
     * Comes from the extension's parentReplyCount when a parent exists, otherwise from this item's
     * own reply count.
     */
    private int rootItemReplyCount;
    private int rootItemLikeCount;
    private boolean rootItemLiked;
    private String rootItemActorName;
    private String rootItemActorUrl;
    private String rootItemActorAvatarUrl;
    private boolean rootHasLikes;
    private boolean rootHasReplies;
    /**
     * apply does not write this flag; it changes only through setCollectionEntry.
     */
    private boolean collectionEntry;
    /**
     * applyItemCounts and recordUnlike keep this equal to likeCount > 0, and recordLike sets it
     * true. setHasLikes can set it apart from the count.
     */
    private boolean hasLikes;
    private boolean hasReplies;
    /**
     * Recomputed on every apply from whether the entity has a target. The target fields themselves
     * are written only when a target is present.
     */
    private boolean hasTarget;
    private boolean hasGenerator;
    /**
     * False when the entity has no extension or the extension has no mentioned object.
     */
    private boolean hasMention;
    /**
     * Starts from the extension's canLike flag. recordLike clears it and recordUnlike sets it
     * again.
     */
    private boolean canLike;
    /**
     * True when either the extension's canComment or its canReply flag is TRUE; a null flag counts
     * as false.
     */
    private boolean canReply;
    /**
     * Written only when the extension has a parent, from that parent's answer field.
     */
    private String answerUrl;

    /**
     * Set at the very end of apply by comparing the final root item type with
     * EXTERNAL_STREAM_ACTIVITY.
     */
    private boolean externalActivity;
    private String externalProductName;
    private String externalProductIcon;
    /**
     * A null value in the extension becomes false here.
     */
    private boolean followingInStream;
    /**
     * Derived from the inherited inboxItem flag and the root item type, inside
     * applyFollowingInStream.
     */
    private boolean followable;

    @Override
    public String getRootItemName() {
        return rootItemName;
    }

    public void setRootItemName(String rootItemName) {
        this.rootItemName = rootItemName;
    }

    @Override
    public Date getRootItemUpdatedTime() {
        return rootItemUpdated;
    }

    public void setRootItemUpdated(Date rootItemUpdated) {
        this.rootItemUpdated = rootItemUpdated;
    }

    @Override
    public Date getRootItemPublishedTime() {
        return rootItemPublished;
    }

    public void setRootItemPublished(Date rootItemPublished) {
        this.rootItemPublished = rootItemPublished;
    }

    @Override
    public ItemType getRootItemType() {
        return rootItemType;
    }

    public void setRootItemType(ItemType rootItemType) {
        this.rootItemType = rootItemType;
    }

    @Override
    public String getRootItemAPIUrl() {
        return rootItemAPIUrl;
    }

    public void setRootItemAPIUrl(String rootItemAPIUrl) {
        this.rootItemAPIUrl = rootItemAPIUrl;
    }

    @Override
    public String getRootItemUrl() {
        return rootItemUrl;
    }

    public void setRootItemUrl(String rootItemUrl) {
        this.rootItemUrl = rootItemUrl;
    }

    @Override
    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    @Override
    public int getRootItemReplyCount() {
        return rootItemReplyCount;
    }

    public void setRootItemReplyCount(int rootItemReplyCount) {
        this.rootItemReplyCount = rootItemReplyCount;
    }

    @Override
    public int getRootItemLikeCount() {
        return rootItemLikeCount;
    }

    public void setRootItemLikeCount(int rootItemLikeCount) {
        this.rootItemLikeCount = rootItemLikeCount;
    }

    @Override
    public boolean isRootItemLiked() {
        return rootItemLiked;
    }

    public void setRootItemLiked(boolean rootItemLiked) {
        this.rootItemLiked = rootItemLiked;
    }

    @Override
    public String getItemSummary() {
        return itemSummary;
    }

    public void setItemSummary(String itemSummary) {
        this.itemSummary = itemSummary;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public Date getItemUpdatedTime() {
        return itemUpdated;
    }

    public void setItemUpdated(Date itemUpdated) {
        this.itemUpdated = itemUpdated;
    }

    @Override
    public Date getItemPublishedTime() {
        return itemPublished;
    }

    public void setItemPublished(Date itemPublished) {
        this.itemPublished = itemPublished;
    }

    @Override
    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    @Override
    public String getItemAPIUrl() {
        return itemAPIUrl;
    }

    public void setItemAPIUrl(String itemAPIUrl) {
        this.itemAPIUrl = itemAPIUrl;
    }

    @Override
    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    @Override
    public int getItemReplyCount() {
        return itemReplyCount;
    }

    public void setItemReplyCount(int itemReplyCount) {
        this.itemReplyCount = itemReplyCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public int getAttachedImagesCount() {
        return attachedImagesCount;
    }

    public void setAttachedImagesCount(int attachedImagesCount) {
        this.attachedImagesCount = attachedImagesCount;
    }

    @Override
    public boolean isItemLiked() {
        return itemLiked;
    }

    public void setItemLiked(boolean itemLiked) {
        this.itemLiked = itemLiked;
    }

    @Override
    public String getItemActorName() {
        return itemActorName;
    }

    public void setItemActorName(String itemActorName) {
        this.itemActorName = itemActorName;
    }

    @Override
    public String getItemActorUrl() {
        return itemActorUrl;
    }

    public void setItemActorUrl(String itemActorUrl) {
        this.itemActorUrl = itemActorUrl;
    }

    @Override
    public String getItemActorAvatarUrl() {
        return itemActorAvatarUrl;
    }

    public void setItemActorAvatarUrl(String itemActorAvatarUrl) {
        this.itemActorAvatarUrl = itemActorAvatarUrl;
    }

    @Override
    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    @Override
    public Date getActivityUpdatedTime() {
        return activityUpdated;
    }

    public void setActivityUpdated(Date activityUpdated) {
        this.activityUpdated = activityUpdated;
    }

    @Override
    public String getTargetItemAPIUrl() {
        return targetItemAPIUrl;
    }

    public void setTargetItemAPIUrl(String targetItemAPIUrl) {
        this.targetItemAPIUrl = targetItemAPIUrl;
    }

    @Override
    public String getTargetItemUrl() {
        return targetItemUrl;
    }

    public void setTargetItemUrl(String targetItemUrl) {
        this.targetItemUrl = targetItemUrl;
    }

    @Override
    public ItemType getTargetItemType() {
        return targetItemType;
    }

    public void setTargetItemType(ItemType targetItemType) {
        this.targetItemType = targetItemType;
    }

    @Override
    public String getTargetAvatarUrl() {
        return targetAvatarUrl;
    }

    public void setTargetAvatarUrl(String targetAvatarUrl) {
        this.targetAvatarUrl = targetAvatarUrl;
    }

    @Override
    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String getGeneratorItemAPIUrl() {
        return generatorItemAPIUrl;
    }

    public void setGeneratorItemAPIUrl(String generatorItemAPIUrl) {
        this.generatorItemAPIUrl = generatorItemAPIUrl;
    }

    @Override
    public String getGeneratorItemUrl() {
        return generatorItemUrl;
    }

    public void setGeneratorItemUrl(String generatorItemUrl) {
        this.generatorItemUrl = generatorItemUrl;
    }

    @Override
    public ItemType getGeneratorItemType() {
        return generatorItemType;
    }

    public void setGeneratorItemType(ItemType generatorItemType) {
        this.generatorItemType = generatorItemType;
    }

    @Override
    public String getGeneratorAvatarUrl() {
        return generatorAvatarUrl;
    }

    public void setGeneratorAvatarUrl(String generatorAvatarUrl) {
        this.generatorAvatarUrl = generatorAvatarUrl;
    }

    @Override
    public String getGeneratorName() {
        return generatorName;
    }

    public void setGeneratorName(String generatorName) {
        this.generatorName = generatorName;
    }

    @Override
    public boolean isRootContentActivity() {
        return rootContentActivity;
    }

    public void setRootContentActivity(boolean rootContentActivity) {
        this.rootContentActivity = rootContentActivity;
    }

    @Override
    public int getLikeCount() {
        return likeCount;
    }

    @Override
    public boolean hasLikes() {
        return hasLikes;
    }

    @Override
    public boolean haveLiked() {
        // Reads the same itemLiked field as isItemLiked.
        return itemLiked;
    }

    @Override
    public boolean canLike() {
        return canLike;
    }

    @Override
    public String getLikeRequestUrl() {
        // Appends the likes path to the item API URL. For example, an API URL ending in
        // /contents/5 gives /contents/5/likes. The result follows whatever itemAPIUrl holds at
        // call time.
        return itemAPIUrl + "/likes";
    }

    /**
     * Local update after a like, with no network call. For example, a count of 2 becomes 3, and
     * the item is marked liked and no longer likeable.
     */
    @Override
    public void recordLike() {
        likeCount++;
        hasLikes = true;
        itemLiked = true;
        canLike = false;
    }

    @Override
    public void recordUnlike() {
        // Mirror of recordLike. For example, a count of 1 becomes 0, which makes hasLikes false.
        likeCount--;

        // hasLikes is recomputed from the new count rather than cleared, so a count of 4 dropping
        // to 3 keeps it true.
        hasLikes = likeCount > 0;
        itemLiked = false;
        canLike = true;
    }

    public void setHasLikes(boolean hasLikes) {
        this.hasLikes = hasLikes;
    }

    @Override
    public boolean rootHasLikes() {
        return rootHasLikes;
    }

    public void setRootHasLikes(boolean rootHasLikes) {
        this.rootHasLikes = rootHasLikes;
    }

    @Override
    public boolean hasReplies() {
        return hasReplies;
    }

    public void setHasReplies(boolean hasReplies) {
        this.hasReplies = hasReplies;
    }

    @Override
    public boolean rootHasReplies() {
        return rootHasReplies;
    }

    @Override
    public boolean hasAttachedImages() {
        return hasAttachedImages;
    }

    public void setHasAttachedImages(boolean hasAttachedImages) {
        this.hasAttachedImages = hasAttachedImages;
    }

    public void setRootHasReplies(boolean rootHasReplies) {
        this.rootHasReplies = rootHasReplies;
    }

    @Override
    public String getRootItemActorName() {
        return rootItemActorName;
    }

    public void setRootItemActorName(String rootItemActorName) {
        this.rootItemActorName = rootItemActorName;
    }

    @Override
    public String getRootItemActorUrl() {
        return rootItemActorUrl;
    }

    public void setRootItemActorUrl(String rootItemActorUrl) {
        this.rootItemActorUrl = rootItemActorUrl;
    }

    @Override
    public String getRootItemActorAvatarUrl() {
        return rootItemActorAvatarUrl;
    }

    public void setRootItemActorAvatarUrl(String rootItemActorAvatarUrl) {
        this.rootItemActorAvatarUrl = rootItemActorAvatarUrl;
    }

    @Override
    public String getRootItemSummary() {
        return rootItemSummary;
    }

    public void setRootItemSummary(String rootItemSummary) {
        this.rootItemSummary = rootItemSummary;
    }

    @Override
    public Date getActivityPublishedTime() {
        return activityPublished;
    }

    public void setActivityPublished(Date activityPublished) {
        this.activityPublished = activityPublished;
    }

    @Override
    public Date getTargetUpdatedTime() {
        return targetUpdated;
    }

    public void setTargetUpdated(Date targetUpdated) {
        this.targetUpdated = targetUpdated;
    }

    @Override
    public Date getTargetPublishedTime() {
        return targetPublished;
    }

    public void setTargetPublished(Date targetPublished) {
        this.targetPublished = targetPublished;
    }

    @Override
    public Date getGeneratorUpdatedTime() {
        return generatorUpdated;
    }

    public void setGeneratorUpdated(Date generatorUpdated) {
        this.generatorUpdated = generatorUpdated;
    }

    @Override
    public Date getGeneratorPublishedTime() {
        return generatorPublished;
    }

    public void setGeneratorPublished(Date generatorPublished) {
        this.generatorPublished = generatorPublished;
    }

    @Override
    public boolean isCollectionEntry() {
        return collectionEntry;
    }

    public void setCollectionEntry(boolean collectionEntry) {
        this.collectionEntry = collectionEntry;
    }

    @Override
    public OutcomeType getOutcomeType() {
        return outcomeType;
    }

    public void setOutcomeType(OutcomeType outcomeType) {
        this.outcomeType = outcomeType;
    }

    @Override
    public boolean hasTarget() {
        return hasTarget;
    }

    @Override
    public boolean hasGenerator() {
        return hasGenerator;
    }

    @Override
    public boolean hasMention() {
        return hasMention;
    }

    @Override
    public String getMentionedItemAPIUrl() {
        return mentionedItemAPIUrl;
    }

    public void setMentionedItemAPIUrl(String mentionedItemAPIUrl) {
        this.mentionedItemAPIUrl = mentionedItemAPIUrl;
    }

    @Override
    public String getMentionedItemUrl() {
        return mentionedItemUrl;
    }

    public void setMentionedItemUrl(String mentionedItemUrl) {
        this.mentionedItemUrl = mentionedItemUrl;
    }

    @Override
    public ItemType getMentionedItemType() {
        return mentionedItemType;
    }

    public void setMentionedItemType(ItemType mentionedItemType) {
        this.mentionedItemType = mentionedItemType;
    }

    @Override
    public String getMentionedAvatarUrl() {
        return mentionedAvatarUrl;
    }

    public void setMentionedAvatarUrl(String mentionedAvatarUrl) {
        this.mentionedAvatarUrl = mentionedAvatarUrl;
    }

    @Override
    public String getMentionedName() {
        return mentionedName;
    }

    public void setMentionedName(String mentionedName) {
        this.mentionedName = mentionedName;
    }

    @Override
    public Date getMentionedUpdatedTime() {
        return mentionedUpdated;
    }

    public void setMentionedUpdated(Date mentionedUpdated) {
        this.mentionedUpdated = mentionedUpdated;
    }

    @Override
    public Date getMentionedPublishedTime() {
        return mentionedPublished;
    }

    public void setMentionedPublished(Date mentionedPublished) {
        this.mentionedPublished = mentionedPublished;
    }

    /**
     * The order matters. Root defaults come from the object, the parent then overrides them, and
     * the external checks read the product name and root type written by earlier steps.
     */
    @Override
    public void apply(ActivityEntity activityEntity) {
        super.apply(activityEntity);
        // This must run before applyRootContent. It seeds the root fields through
        // duplicateItemToRootItem and stores externalProductName, and the root step both
        // overwrites and reads these.
        applyObjectContent(activityEntity);
        applyRootContent(activityEntity);
        applyTargetContent(activityEntity);
        // Runs after the root step. The activity fields are written on every apply, even when the
        // entity's values are null.
        applyActivityContent(activityEntity);
        applyGeneratorContent(activityEntity);
        applyMentionedContent(activityEntity);

        // Uses the root type as finally settled. With a parent it is the parent's type; otherwise
        // it is the object's type copied by duplicateItemToRootItem.
        setExternalActivity(ItemType.EXTERNAL_STREAM_ACTIVITY.equals(getRootItemType()));
    }

    private void applyObjectContent(ActivityEntity activityEntity) {
        ActivityObjectEntity activityObjectField = activityEntity.actor;
        ActivityObjectEntity objectField = activityEntity.object;
        ActivityEntity.JiveExtensionEntity extensionField = activityEntity.jiveExtension;

        // A top-level actor takes priority over the extension's on-behalf-of data. If neither
        // exists, the actor fields keep their previous values.
        if (activityObjectField != null) {
            applyActorProperties(activityObjectField);
        } else if (extensionField != null) {
            // Extract the actor from the extension.

            OnBehalfOfEntity behalfOf = extensionField.onBehalfOf;
            applyActorPropertiesFromExtension(behalfOf);
        }

        if (objectField != null) {
            setItemName(objectField.displayName);
            // The object's id goes through JiveURLUtils.extractAPIUrl, while the object's url is
            // stored as given in itemUrl.
            setItemAPIUrl(JiveURLUtils.extractAPIUrl(objectField.id));
            setItemUrl(objectField.url);
            setItemSummary(objectField.summary);
            setItemPublished(objectField.published);
            setItemUpdated(objectField.updated);

            applyItemType(objectField);
            // This is called after applyItemType so the root type receives the computed item type
            // rather than a stale one.
            duplicateItemToRootItem();
        }

        // The product name is stored here because applyRootContent uses it as the root actor name
        // for external, non-root activities.
        if (extensionField != null) {
            // set the external product name and icon.
            setExternalProductName(extensionField.productName);
            setExternalProductIcon(JiveURLUtils.extractAPIUrl(extensionField.productIcon));
        }
    }

    /**
     * With a person, this uses the person's display name and looks up the "avatar" and "self"
     * resource refs. Without a person, only behalfOf.name is used and the avatar and actor URL are
     * left as they were. A null behalfOf changes nothing.
     */
    private void applyActorPropertiesFromExtension(OnBehalfOfEntity behalfOf) {
        if (behalfOf != null) {
            PersonEntity person = behalfOf.person;
            if (person != null) {
                setItemActorName(person.displayName);

                // extract the avatar and self URL
                Map<String, ResourceEntity> resources = person.resources;
                // Each resource is looked up independently, so a person with only an "avatar"
                // entry gets an avatar URL but keeps the previous actor URL.
                if (resources != null && resources.containsKey("avatar")) {
                    ResourceEntity avatar = resources.get("avatar");
                    setItemActorAvatarUrl(JiveURLUtils.extractAPIUrl(avatar.ref));
                }

                if (resources != null && resources.containsKey("self")) {
                    ResourceEntity self = resources.get("self");
                    setItemActorUrl(JiveURLUtils.extractAPIUrl(self.ref));
                }
            } else {
                setItemActorName(behalfOf.name);
            }
        }
    }

    /**
     * Takes the name, avatar and self URL from the actor object. The avatar is written only when
     * an image is present; the name and the URL from the id are written unconditionally.
     */
    private void applyActorProperties(ActivityObjectEntity actorField) {
        setItemActorName(actorField.displayName);

        MediaLinkEntity image = actorField.image;
        if (image != null) {
            setItemActorAvatarUrl(JiveURLUtils.extractAPIUrl(image.url));
        }

        setItemActorUrl(JiveURLUtils.extractAPIUrl(actorField.id));
    }

    /**
     * Copies ten identity and actor fields from the item to the root. Like and reply counts and
     * the liked flag are left alone; applyRootContent handles them from the extension.
     */
    private void duplicateItemToRootItem() {
        // if we don't specify a root object, then the root is the item itself
        setRootItemSummary(getItemSummary());
        setRootItemName(getItemName());
        setRootItemAPIUrl(getItemAPIUrl());
        setRootItemUrl(getItemUrl());
        setRootItemPublished(getItemPublishedTime());
        setRootItemUpdated(getItemUpdatedTime());
        setRootItemType(getItemType());
        setRootItemActorAvatarUrl(getItemActorAvatarUrl());
        setRootItemActorName(getItemActorName());
        setRootItemActorUrl(getItemActorUrl());
    }

    private void applyItemType(ActivityObjectEntity objectField) {
        ItemType itemType = calculateItemType(objectField);
        setItemType(itemType);
    }

    /**
     * Decides whether this entry is its own root and fills the root fields from the extension's
     * parent data. When the entity has no extension, the entry stays its own root and the root
     * counts keep their previous values.
     */
    private void applyRootContent(ActivityEntity activityEntity) {
        // by default, this activity is its own root
        setRootContentActivity(true);

        ActivityEntity.JiveExtensionEntity extensionField = activityEntity.jiveExtension;
        if (extensionField != null) {
            ActivityObjectEntity parentField = extensionField.parent;
            // Item counts must be filled before copyItemCountsToRoot in the no-parent branch
            // below, or the root would copy stale counts.
            applyItemCounts(extensionField);
            applyOutcomeTypeName(extensionField);
            // Boolean.TRUE.equals treats a null flag as false, avoiding an unboxing exception.
            setItemLiked(Boolean.TRUE.equals(extensionField.liked));
            // For example, canComment null and canReply TRUE gives true, and both null gives
            // false.
            setCanReply(Boolean.TRUE.equals(extensionField.canComment) || Boolean.TRUE.equals(extensionField.canReply));
            setCanLike(Boolean.TRUE.equals(extensionField.canLike));

            // A parent means this activity belongs to other content. All root identity fields are
            // replaced by the parent's, overriding the copy made in the object step.
            if (parentField != null) {
                setRootContentActivity(false);

                // item fields
                setRootItemSummary(parentField.summary);
                setRootItemName(parentField.displayName);
                setRootItemAPIUrl(JiveURLUtils.extractAPIUrl(parentField.id));
                setRootItemUrl(parentField.url);
                setRootItemPublished(parentField.published);
                setRootItemUpdated(parentField.updated);
                // answerUrl is written only in this branch, so an entry without a parent keeps its
                // previous value.
                setAnswerUrl(JiveURLUtils.extractAPIUrl(parentField.answer));

                // other info
                applyRootItemType(parentField);
                // The parent's liked state comes from parentLiked, separate from the item's own
                // liked flag.
                setRootItemLiked(Boolean.TRUE.equals(extensionField.parentLiked));

                applyParentCounts(extensionField);
            } else {
                // With no parent, the root is the item, so it shares the item's liked flag and
                // counts.
                setRootItemLiked(Boolean.TRUE.equals(extensionField.liked));
                copyItemCountsToRoot();
            }

            // root item actor
            ActivityObjectEntity parentActorField = extensionField.parentActor;
            // The parent actor overrides the actor copied from the item, and is also applied when
            // there is no parent. As in applyActorProperties, a missing image leaves the avatar
            // unchanged.
            if (parentActorField != null) {
                setRootItemActorName(parentActorField.displayName);

                MediaLinkEntity image = parentActorField.image;
                if (image != null) {
                    setRootItemActorAvatarUrl(JiveURLUtils.extractAPIUrl(image.url));
                }

                setRootItemActorUrl(JiveURLUtils.extractAPIUrl(parentActorField.id));
            }

            // For an external root reached through a parent, the root actor becomes the product
            // name with no URL or avatar. The parent's on-behalf-of data then replaces these when
            // present. For example, a person with only a "self" resource ends up with that
            // person's name, a URL and a null avatar.
            if (ItemType.EXTERNAL_STREAM_ACTIVITY.equals(getRootItemType()) && !isRootContentActivity()) {
                setRootItemActorName(getExternalProductName());
                setRootItemActorUrl(null);
                setRootItemActorAvatarUrl(null);

                OnBehalfOfEntity parentBehalfOf = extensionField.parentOnBehalfOf;
                if (parentBehalfOf != null) {
                    PersonEntity person = parentBehalfOf.person;
                    if (person != null) {
                        setRootItemActorName(person.displayName);

                        Map<String, ResourceEntity> resources = person.resources;
                        if (resources != null && resources.containsKey("avatar")) {
                            ResourceEntity avatar = resources.get("avatar");
                            setRootItemActorAvatarUrl(JiveURLUtils.extractAPIUrl(avatar.ref));
                        }

                        if (resources != null && resources.containsKey("self")) {
                            ResourceEntity self = resources.get("self");
                            setRootItemActorUrl(JiveURLUtils.extractAPIUrl(self.ref));
                        }
                    } else {
                        setRootItemActorName(parentBehalfOf.name);
                    }
                }
            }

            // This runs last so that followable sees the root item type settled above.
            applyFollowingInStream(extensionField);
        }
    }

    private void applyFollowingInStream(ActivityEntity.JiveExtensionEntity extensionField) {
        // A null followingInStream becomes false.
        followingInStream = extensionField.followingInStream != null ? extensionField.followingInStream : false;
        // For example, an inbox item whose root is a direct message is not followable, while an
        // inbox item of any other root type is.
        followable = inboxItem && rootItemType != ItemType.DIRECT_MESSAGE;
    }

    private void applyOutcomeTypeName(ActivityEntity.JiveExtensionEntity extensionField) {
        String outcomeTypeName = extensionField.outcomeTypeName;
        // A null name clears any outcome type from a previous apply instead of keeping it.
        if (outcomeTypeName != null) {
            setOutcomeType(TypeUtils.getOutcomeType(outcomeTypeName));
        } else {
            setOutcomeType(null);
        }
    }

    /**
     * Reads the item values already filled by applyItemCounts, so it must be called after that
     * step.
     */
    private void copyItemCountsToRoot() {
        setRootHasLikes(hasLikes());
        setRootHasReplies(hasReplies());
        setRootItemLikeCount(getLikeCount());
        setRootItemReplyCount(getItemReplyCount());
    }

    private void applyItemCounts(ActivityEntity.JiveExtensionEntity extensionField) {
        // The flags are reset first, but the counts are not. If the extension gives no likeCount,
        // the previous likeCount stays while hasLikes becomes false.
        setHasLikes(false);
        setHasReplies(false);
        setHasAttachedImages(false);

        Integer likeCount = extensionField.likeCount;
        if (likeCount != null) {
            setLikeCount(likeCount);
            // For example, a likeCount of 3 sets hasLikes to true, and 0 stores the count and sets
            // it false.
            setHasLikes(likeCount > 0);
        }

        Integer replyCount = extensionField.replyCount;
        if (replyCount != null) {
            setItemReplyCount(replyCount);
            setHasReplies(replyCount > 0);
        }

        Integer imagesCount = extensionField.imagesCount;
        if (imagesCount != null) {
            setAttachedImagesCount(imagesCount);
            setHasAttachedImages(imagesCount > 0);
        }
    }

    /**
     * Same pattern as applyItemCounts, applied to the parent. The flags are reset, and a count and
     * its flag are updated only when that count is present.
     */
    private void applyParentCounts(ActivityEntity.JiveExtensionEntity extensionField) {
        setRootHasLikes(false);
        setRootHasReplies(false);

        Integer parentLikeCount = extensionField.parentLikeCount;
        if (parentLikeCount != null) {
            setRootItemLikeCount(parentLikeCount);
            setRootHasLikes(parentLikeCount > 0);
        }

        Integer parentReplyCount = extensionField.parentReplyCount;
        if (parentReplyCount != null) {
            setRootItemReplyCount(parentReplyCount);
            setRootHasReplies(parentReplyCount > 0);
        }
    }

    private void applyRootItemType(ActivityObjectEntity parentField) {
        ItemType rootItemType = calculateItemType(parentField);
        setRootItemType(rootItemType);
    }

    private void applyTargetContent(ActivityEntity activityEntity) {
        ActivityObjectEntity targetField = activityEntity.target;
        // The flag is written even when the target is absent, so a later apply without a target
        // reports none.
        hasTarget = targetField != null;
        if (hasTarget) {
            setTargetItemAPIUrl(JiveURLUtils.extractAPIUrl(targetField.id));
            setTargetItemUrl(targetField.url);
            setTargetName(targetField.displayName);
            setTargetUpdated(targetField.updated);
            setTargetPublished(targetField.published);

            MediaLinkEntity image = targetField.image;
            if (image != null) {
                // A target without an image keeps its previous avatar URL.
                setTargetAvatarUrl(JiveURLUtils.extractAPIUrl(image.url));
            }

            applyTargetItemType(targetField);
        }
    }

    private void applyTargetItemType(ActivityObjectEntity targetField) {
        ItemType targetItemType = calculateItemType(targetField);
        setTargetItemType(targetItemType);
    }

    private void applyGeneratorContent(ActivityEntity activityEntity) {
        ActivityObjectEntity generatorField = activityEntity.generator;
        // Same pattern as the target step, applied to the entity's generator object.
        hasGenerator = generatorField != null;

        if (hasGenerator) {
            setGeneratorItemAPIUrl(JiveURLUtils.extractAPIUrl(generatorField.id));
            setGeneratorItemUrl(generatorField.url);
            setGeneratorName(generatorField.displayName);
            setGeneratorUpdated(generatorField.updated);
            setGeneratorPublished(generatorField.published);

            MediaLinkEntity image = generatorField.image;
            if (image != null) {
                setGeneratorAvatarUrl(JiveURLUtils.extractAPIUrl(image.url));
            }

            applyGeneratorItemType(generatorField);
        }
    }

    /**
     * Mentions come from the extension, not the top-level entity. With no extension the flag is
     * cleared and the mention fields keep their earlier values.
     */
    private void applyMentionedContent(ActivityEntity activityEntity) {
        ActivityEntity.JiveExtensionEntity extensionEntity = activityEntity.jiveExtension;
        if (extensionEntity != null) {
            ActivityObjectEntity mentionedField = extensionEntity.mentioned;
            hasMention = mentionedField != null;

            if (hasMention) {
                setMentionedItemAPIUrl(JiveURLUtils.extractAPIUrl(mentionedField.id));
                setMentionedItemUrl(mentionedField.url);
                setMentionedName(mentionedField.displayName);
                setMentionedUpdated(mentionedField.updated);
                setMentionedPublished(mentionedField.published);

                MediaLinkEntity image = mentionedField.image;
                if (image != null) {
                    setMentionedAvatarUrl(JiveURLUtils.extractAPIUrl(image.url));
                }

                applyMentionedItemType(mentionedField);
            }
        } else {
            hasMention = false;
        }
    }

    /**
     * The item type is derived from the generator object passed in, through the inherited
     * calculateItemType.
     */
    private void applyGeneratorItemType(ActivityObjectEntity targetField) {
        ItemType targetItemType = calculateItemType(targetField);
        setGeneratorItemType(targetItemType);
    }

    private void applyMentionedItemType(ActivityObjectEntity mentionedField) {
        ItemType targetItemType = calculateItemType(mentionedField);
        setMentionedItemType(targetItemType);
    }

    private void applyActivityContent(ActivityEntity activityEntity) {
        setActivityUpdated(activityEntity.updated);
        setActivityPublished(activityEntity.published);
        // The verb is mapped through TypeUtils.getActivityType; what it returns for an unknown
        // verb depends on that method.
        setActivityType(TypeUtils.getActivityType(activityEntity.verb));
    }

    @Override
    public boolean getCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    /**
     * Also toggled by recordLike and recordUnlike, so a value set here holds only until one of
     * them is called.
     */
    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    @Override
    public boolean isExternalActivity() {
        return externalActivity;
    }

    /**
     * Normally written by apply from the root item type; calling this afterwards overrides that
     * result until the next apply.
     */
    public void setExternalActivity(boolean externalActivity) {
        this.externalActivity = externalActivity;
    }

    @Override
    public String getExternalProductName() {
        return externalProductName;
    }

    public void setExternalProductName(String externalProductName) {
        this.externalProductName = externalProductName;
    }

    @Override
    public String getExternalProductIcon() {
        return externalProductIcon;
    }

    public void setExternalProductIcon(String externalProductIcon) {
        this.externalProductIcon = externalProductIcon;
    }

    @Override
    public boolean isFollowingInStream() {
        return followingInStream;
    }

    @Override
    public boolean isFollowable() {
        return followable;
    }

}
