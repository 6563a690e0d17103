/*
 * Picks the string resource id for the verb shown beside an activity item. Most activity types are
 * looked up in one fixed table. OUTCOME_SET is resolved through the item's outcome type, and
 * MENTIONED through whether something was mentioned and what kind of item it was. Any type or
 * outcome with no match falls back to verb_empty, so callers always get a usable id. One shared
 * instance is exposed, and the class holds no per-call state.
 */
package com.mirolor.android.mobile.utils;

import com.mirolor.android.mobile.R;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.OutcomeType;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Maps JiveActivities to their corresponding verb String so that it can be displayed to the user
 */
public class ActivityVerbMapper {

    /**
     * Shared instance. The constructor is package-private, so only code in this package can create
     * others.
     */
    public static final ActivityVerbMapper SINGLETON = new ActivityVerbMapper();

    /**
     * Immutable lookup table, built once when the class loads; Guava's builder throws if a key is
     * added twice. OUTCOME_SET and MENTIONED have no entry here, which sends them to the branches
     * in getResourceForActivityType.
     */
    private static final Map<ActivityType, Integer> STRING_IDS_BY_ACTIVITY_TYPE = ImmutableMap.<ActivityType, Integer>builder().put(ActivityType.CREATED,R.string.verb_created).put(ActivityType.COMMENTED,R.string.verb_commented).put(ActivityType.BOOKMARKED,R.string.verb_bookmarked).put(ActivityType.JOINED,R.string.verb_joined).put(ActivityType.LEVELED_UP,R.string.verb_promoted).put(ActivityType.LIKED,R.string.verb_liked).put(ActivityType.MARKED_CORRECT,R.string.verb_marked_correct).put(ActivityType.MODIFIED,R.string.verb_modified).put(ActivityType.REPLIED,R.string.verb_replied).put(ActivityType.NOTIFICATION,R.string.verb_notification).put(ActivityType.SHARED,R.string.verb_shared).put(ActivityType.REPOSTED,R.string.verb_reposted).put(ActivityType.MOVED,R.string.verb_moved).build();

    /**
     * UNKNOWN maps to a generic "outcome set" verb. An outcome type not listed here, or a null
     * one, gets null from get and ends at verb_empty.
     */
    private static final Map<OutcomeType, Integer> STRING_IDS_BY_OUTCOME_TYPE = ImmutableMap.<OutcomeType, Integer>builder().put(OutcomeType.DECISION,R.string.verb_marked_decision).put(OutcomeType.FINALIZED,R.string.verb_marked_finalized).put(OutcomeType.MARK_FOR_ACTION,R.string.verb_marked_for_action).put(OutcomeType.HELPFUL,R.string.verb_marked_helpful).put(OutcomeType.RESOLVED,R.string.verb_marked_resolved).put(OutcomeType.SUCCESS,R.string.verb_marked_success).put(OutcomeType.OUTDATED,R.string.verb_marked_outdated).put(OutcomeType.OFFICIAL,R.string.verb_marked_official).put(OutcomeType.RESERVED,R.string.verb_marked_reserved).put(OutcomeType.UNKNOWN,R.string.verb_outcome_set).build();

    ActivityVerbMapper() {

    }

    /**
     * Tries the direct table first and checks the special types only when that misses. For
     * MENTIONED with a mention whose item type is PERSON, the result is inbox_verb_mentioned_you.
     * With any other mentioned item type it is inbox_verb_mentioned_place, and with no mention it
     * is verb_mentioned.
     */
    public int getResourceForActivityType(JiveActivityItem activityItem) {
        ActivityType activityType = activityItem.getActivityType();

        Integer toReturn = STRING_IDS_BY_ACTIVITY_TYPE.get(activityType);

        if (toReturn == null) {
            if (ActivityType.OUTCOME_SET.equals(activityType)) {
                toReturn = STRING_IDS_BY_OUTCOME_TYPE.get(activityItem.getOutcomeType());
            } else if (ActivityType.MENTIONED.equals(activityType)) {
                if (activityItem.hasMention()) {
                    toReturn = ItemType.PERSON.equals(activityItem.getMentionedItemType()) ? R.string.inbox_verb_mentioned_you : R.string.inbox_verb_mentioned_place;
                } else {
                    toReturn = R.string.verb_mentioned;
                }
            }
        }
        // Covers any type found in neither table, and an OUTCOME_SET whose outcome type has no
        // entry.
        return toReturn != null ? toReturn : R.string.verb_empty;
    }
}
