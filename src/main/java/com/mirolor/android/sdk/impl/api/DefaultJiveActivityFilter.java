/*
 * Decides which activity items are kept. A null item is dropped. A collection item is kept only
 * when its collection type is in a small supported set. A single activity item is dropped when its
 * generator type, its item or root item type, its activity type or its URLs hit any exclusion
 * rule. Any other kind of item falls through every branch and is kept, because the result starts
 * as true.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.sdk.api.JiveActivityCollectionItem;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.JiveFilter;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.CollectionType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nullable;

public class DefaultJiveActivityFilter implements JiveFilter<JiveActivityItemBase>
{
    /**
     * Matched as a substring anywhere in the item URL or the root item URL.
     */
    private static final String UNSUPPORTED_ITEM_TYPE_BOOKMARK_URL = "/bookmarks/";

    //Supported collection types
    private final ImmutableSet<CollectionType> supportedCollectionTypes = ImmutableSet.of(CollectionType.LATEST_ACCLAIM, CollectionType.LATEST_LIKES, CollectionType.WELCOME_TO_JIVE);

    //ItemTypes we do not support
    private final ImmutableSet<ItemType> unsupportedItemTypes = ImmutableSet.of(ItemType.PHOTO_ALBUM, ItemType.BOOKMARK, ItemType.EVENT);

    //Item generator types we do not support
    private final ImmutableSet<ItemType> unsupportedGeneratorItemTypes = ImmutableSet.of(ItemType.APP, ItemType.MARKET);

    //Unsupported Activities by list
    private final ImmutableSet<ActivityType> unsupportedActivities = ImmutableSet.of(ActivityType.OUTLOOK_CLIENT_INSTALLED);

    @Override
    public boolean includeItem(@Nullable JiveActivityItemBase activityItem) {
        boolean filter = true;

        if (activityItem == null)
        {
            filter = false;
        }
        else if (activityItem instanceof JiveActivityCollectionItem)
        {
            filter = supportedCollectionTypes.contains(((JiveActivityCollectionItem) activityItem).getCollectionType());
        }
        else if (activityItem instanceof JiveActivityItem)
        {
            JiveActivityItem item = (JiveActivityItem) activityItem;

            // The generator type is checked only when the item has a generator.
            boolean unsupportedGeneratorType = item.hasGenerator() && unsupportedGeneratorItemTypes.contains(item.getGeneratorItemType());
            // Excludes the item if either it or its root item has an unsupported type, e.g. a
            // comment whose root item is an EVENT.
            boolean unsupportedItemType = unsupportedItemTypes.contains(item.getItemType()) || unsupportedItemTypes.contains(item.getRootItemType());
            boolean unsupportedActivityType = unsupportedActivities.contains(((JiveActivityItem) activityItem).getActivityType());

            boolean unsupportedBookmarksType = (item.getItemUrl() != null && item.getItemUrl().contains(UNSUPPORTED_ITEM_TYPE_BOOKMARK_URL))
                    || (item.getRootItemUrl() != null && item.getRootItemUrl().contains(UNSUPPORTED_ITEM_TYPE_BOOKMARK_URL));

            // Kept only when none of the four checks hit.
            filter = !unsupportedGeneratorType && !unsupportedItemType && !unsupportedActivityType && !unsupportedBookmarksType;
        }

        return filter;
    }
}
