/*
 * Translates between the string and integer codes found in activity data and the SDK's enum types.
 * Each lookup reads a fixed immutable map. Five of the lookup methods go through Guava
 * Functions.forMap with an UNKNOWN default, so a key missing from the map yields UNKNOWN.
 * getStatusType and getContentType read their maps directly and return null for a missing key, and
 * getProductType falls back to Unknown itself. getItemType(String) and getCollectionType normalise
 * their input before the lookup. The item-name map also supplies the lists of searchable and inbox
 * type names.
 */
package com.mirolor.android.sdk.api.types;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeUtils
{

    /**
     * Keys are item names. Both 'url' and 'favorite' map to BOOKMARK, so the map cannot be
     * inverted one-to-one. ImmutableMap keeps insertion order, and that order sets the order of
     * the names returned by getSearchableTypes and getInboxTypes.
     */
    private static final Map<String, ItemType> itemTypeMap = new ImmutableMap.Builder<String, ItemType>()
            .put("announcement", ItemType.ANNOUNCEMENT)
            .put("app", ItemType.APP)
            .put("market", ItemType.MARKET)
            .put("discussion", ItemType.DISCUSSION)
            .put("document", ItemType.DOCUMENT)
            .put("post", ItemType.POST)
            .put("poll", ItemType.POLL)
            .put("update", ItemType.UPDATE)
            .put("video", ItemType.VIDEO)
            .put("file", ItemType.FILE)
            .put("message", ItemType.MESSAGE)
            .put("comment", ItemType.COMMENT)
            .put("task", ItemType.TASK)
            .put("url", ItemType.BOOKMARK)
            .put("favorite", ItemType.BOOKMARK)
            .put("person", ItemType.PERSON)
            .put("space", ItemType.SPACE)
            .put("group", ItemType.GROUP)
            .put("project", ItemType.PROJECT)
            .put("level", ItemType.LEVEL)
            .put("stream", ItemType.STREAM)
            .put("share", ItemType.SHARE)
            .put("dm", ItemType.DIRECT_MESSAGE)
            .put("idea", ItemType.IDEA)
            .put("event", ItemType.EVENT)
            .put("member", ItemType.MEMBER)
            .put("mention", ItemType.MENTION)
            .put("blog", ItemType.BLOG)
            .put("user", ItemType.USER)
            .put("photoAlbum", ItemType.PHOTO_ALBUM)
            .put("streamEntry", ItemType.STREAM_ENTRY)
            .put("extStreamActivity", ItemType.EXTERNAL_STREAM_ACTIVITY)
            .build();

    /**
     * Maps in the reverse direction, only for the types getContentType can name. Each string
     * equals that type's key in itemTypeMap. Types absent here, such as SPACE or PERSON, give
     * null.
     */
    private static final Map<ItemType, String> createContentTypeMap = new ImmutableMap.Builder<ItemType, String>()
            .put(ItemType.DISCUSSION, "discussion")
            .put(ItemType.DOCUMENT, "document")
            .put(ItemType.MESSAGE, "message")
            .put(ItemType.COMMENT, "comment")
            .put(ItemType.POST, "post")
            .put(ItemType.POLL, "poll")
            .put(ItemType.UPDATE, "update")
            .put(ItemType.VIDEO, "video")
            .put(ItemType.FILE, "file")
            .put(ItemType.TASK, "task")
            .put(ItemType.IDEA, "idea")
            .put(ItemType.EVENT, "event")
            .put(ItemType.DIRECT_MESSAGE, "dm")
            .build();

    /**
     * Integer codes resolved by getItemType(Integer). Only these sixteen codes resolve, and every
     * other code gives UNKNOWN.
     */
    private static final Map<Integer, ItemType> numericItemTypeMap = new ImmutableMap.Builder<Integer, ItemType>()
            .put(1, ItemType.DISCUSSION)
            .put(102, ItemType.DOCUMENT)
            .put(38, ItemType.POST)
            .put(18, ItemType.POLL)
            .put(1464927464, ItemType.UPDATE)
            .put(1100, ItemType.VIDEO)
            .put(2, ItemType.MESSAGE)
            .put(105, ItemType.COMMENT)
            .put(3227383, ItemType.IDEA)
            .put(96891546, ItemType.EVENT)
            .put(14, ItemType.SPACE)
            .put(700, ItemType.GROUP)
            .put(600, ItemType.PROJECT)
            .put(3, ItemType.PERSON)
            .put(109016030, ItemType.DIRECT_MESSAGE)
            .put(535535779, ItemType.PHOTO_ALBUM)
            .build();

    /**
     * Keys keep the 'jive:' prefix and must match exactly, unlike item names, whose prefix
     * getItemType strips. Some verbs map to differently named constants, for example
     * 'jive:promoted' to LEVELED_UP.
     */
    private static final Map<String, ActivityType> activityTypeMap = new ImmutableMap.Builder<String, ActivityType>()
            .put("jive:created", ActivityType.CREATED)
            .put("jive:commented", ActivityType.COMMENTED)
            .put("jive:replied", ActivityType.REPLIED)
            .put("jive:mentioned", ActivityType.MENTIONED)
            .put("jive:liked", ActivityType.LIKED)
            .put("jive:bookmarked", ActivityType.BOOKMARKED)
            .put("jive:promoted", ActivityType.LEVELED_UP)
            .put("jive:correct_answer_set", ActivityType.MARKED_CORRECT)
            .put("jive:modified", ActivityType.MODIFIED)
            .put("jive:moved", ActivityType.MOVED)
            .put("jive:joined", ActivityType.JOINED)
            .put("jive:notification", ActivityType.NOTIFICATION)
            .put("jive:shared", ActivityType.SHARED)
            .put("jive:repost", ActivityType.REPOSTED)
            .put("jive:outcome_set", ActivityType.OUTCOME_SET)
            .put("uri:jiveName:outlook_install_client", ActivityType.OUTLOOK_CLIENT_INSTALLED)
            .build();

    /**
     * Some keys differ from their constants: 'pending' gives MARK_FOR_ACTION and 'wip' gives
     * RESERVED.
     */
    private static final Map<String, OutcomeType> outcomeTypeMap = new ImmutableMap.Builder<String, OutcomeType>()
            .put("decision", OutcomeType.DECISION)
            .put("finalized", OutcomeType.FINALIZED)
            .put("pending", OutcomeType.MARK_FOR_ACTION)
            .put("helpful", OutcomeType.HELPFUL)
            .put("resolved", OutcomeType.RESOLVED)
            .put("success", OutcomeType.SUCCESS)
            .put("outdated", OutcomeType.OUTDATED)
            .put("official", OutcomeType.OFFICIAL)
            .put("wip", OutcomeType.RESERVED)
            .build();

    /**
     * Each key ends with '-' because getCollectionType looks up only the part of an identifier up
     * to and including its first hyphen after the first character. A leading '-' is part of the
     * key.
     */
    private static final Map<String, CollectionType> collectionTypeMap = new ImmutableMap.Builder<String, CollectionType>()
            .put("1150305777-", CollectionType.LATEST_ACCLAIM)
            .put("447369365-", CollectionType.LATEST_LIKES)
            .put("-1864883264-", CollectionType.SOCIAL_NEWS)
            .put("-734134279-", CollectionType.WELCOME_TO_JIVE)
            .put("2018307648-", CollectionType.PROFILE_UPDATES)
            .put("61669422-", CollectionType.PEOPLE_UPDATES)
            .put("-2106121635-", CollectionType.PLACE_PAGES)
            .build();

    /**
     * Read with a plain get, so any status other than these three gives null rather than a
     * default.
     */
    private static final Map<String, StatusType> statusTypeMap = new ImmutableMap.Builder<String, StatusType>()
            .put("published", StatusType.PUBLISHED)
            .put("archived", StatusType.ARCHIVED)
            .put("draft", StatusType.DRAFT)
            .build();

    private static final Map<String, ProductType> productTypeMap = new ImmutableMap.Builder<String, ProductType>()
            .put("on-prem", ProductType.OnPrem)
            .put("cloud", ProductType.Cloud)
            .build();

    /**
     * Each lookup function returns its UNKNOWN constant for any key absent from its map.
     */
    private static final Function<String, ActivityType> activityTypeLookup = Functions.forMap(activityTypeMap, ActivityType.UNKNOWN);

    private static final Function<String, ItemType> itemTypeLookupByName = Functions.forMap(itemTypeMap, ItemType.UNKNOWN);

    private static final Function<Integer, ItemType> itemTypeLookupByValue = Functions.forMap(numericItemTypeMap, ItemType.UNKNOWN);

    private static final Function<String, CollectionType> collectionTypeLookup = Functions.forMap(collectionTypeMap, CollectionType.UNKNOWN);

    private static final Function<String, OutcomeType> outcomeTypeLookup = Functions.forMap(outcomeTypeMap, OutcomeType.UNKNOWN);

    /**
     * Membership set for requiresExternalViewing. It holds only PHOTO_ALBUM.
     */
    private static final Set<ItemType> onlyExternallyViewableObjectTypes = ImmutableSet.of(ItemType.PHOTO_ALBUM);

    public static ActivityType getActivityType(String type)
    {
        return activityTypeLookup.apply(type);
    }

    public static ItemType getItemType(String type)
    {
        // Null becomes the empty string so startsWith cannot throw. The empty string is not a key,
        // so it resolves to UNKNOWN.
        String modifiedType = type != null ? type : "";
        //Strip out jive: if terminology passed here
        if (modifiedType.startsWith("jive:"))
        {
            // replaceFirst takes a regex, but 'jive:' has no special characters, so only the
            // leading prefix is removed. For example, 'jive:document' becomes 'document' and
            // resolves to DOCUMENT.
            modifiedType = modifiedType.replaceFirst("jive:", "");
        }

        return itemTypeLookupByName.apply(modifiedType);
    }

    public static ItemType getItemType(Integer type)
    {
        return itemTypeLookupByValue.apply(type);
    }

    public static CollectionType getCollectionType(String type)
    {
        CollectionType collectionType = CollectionType.UNKNOWN;

        if (type != null && !type.isEmpty())
        {
            // Searching from index 1 skips a leading minus sign. For '-734134279-42' the next
            // hyphen is at index 10, so '-734134279-' is looked up and gives WELCOME_TO_JIVE.
            int bodyEndChar = type.indexOf('-', 1);
            // With no hyphen after the first character, indexOf returns -1 and the result stays
            // UNKNOWN. A found index is always at least 1.
            if (bodyEndChar > 0)
            {
                String shortenedType = type.substring(0, bodyEndChar + 1);
                collectionType = collectionTypeLookup.apply(shortenedType);
            }
        }

        return collectionType;
    }

    public static OutcomeType getOutcomeType(String type)
    {
        return outcomeTypeLookup.apply(type);
    }

    public static String getContentType(ItemType type)
    {
        // Returns null for item types that have no content-type name in createContentTypeMap.
        return createContentTypeMap.get(type);
    }

    public static List<String> getSearchableTypes()
    {
        ImmutableList.Builder<String> keys = ImmutableList.builder();

        // Keys are collected rather than types, so a type reachable by two names appears once per
        // name. BOOKMARK, for instance, would appear as both 'url' and 'favorite' if it is
        // searchable.
        for (Map.Entry<String, ItemType> entry : itemTypeMap.entrySet())
        {
            if (entry.getValue().isSearchableType())
            {
                keys.add(entry.getKey());
            }
        }

        return keys.build();
    }

    public static List<String> getInboxTypes() {
        // Returns a mutable ArrayList, unlike getSearchableTypes.
        List<String> itemTypes = new ArrayList<String>();

        for (Map.Entry<String, ItemType> entry : itemTypeMap.entrySet())
        {
            if (entry.getValue().isInboxType())
            {
                itemTypes.add(entry.getKey());
            }
        }
        // Always appended last. It is not a name in itemTypeMap, so it is added by hand.
        itemTypes.add("acclaim");

        return itemTypes;
    }

    public static StatusType getStatusType(String statusType)
    {
        return statusTypeMap.get(statusType);
    }

    public static ProductType getProductType(String productType)
    {
        // The containsKey check means a name not in the map gives Unknown rather than null.
        return productTypeMap.containsKey(productType)
                ? productTypeMap.get(productType)
                : ProductType.Unknown;
    }

    public static boolean requiresExternalViewing(ItemType type)
    {
        return onlyExternallyViewableObjectTypes.contains(type);
    }
}
