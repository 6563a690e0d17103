/*
 * Activity collection item that turns a list of activity entities into child activity items. apply
 * first lets the base class reset the read state and fill it from the first entity. It then wraps
 * every entity in its own JiveActivityItemImpl, marked as a collection entry. setCollectionType
 * must be called before apply, because each child's welcome flag is computed from the collection
 * type at that moment.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ActivityEntity;
import com.mirolor.android.sdk.api.JiveActivityCollectionItem;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.types.CollectionType;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class JiveActivityCollectionItemImpl extends JiveActivityItemBaseImpl implements JiveActivityCollectionItem
{

    /**
     * Null until apply runs, and empty after an apply with no entities.
     */
    private List<JiveActivityItem> activityItems;
    private CollectionType collectionType;
    private Date collectionUpdated;

    @Override
    public List<JiveActivityItem> getActivityItems()
    {
        return activityItems;
    }

    @Override
    public CollectionType getCollectionType()
    {
        return collectionType;
    }

    @Override
    public Date getCollectionUpdatedTime()
    {
        return collectionUpdated;
    }

    public void setCollectionType(CollectionType collectionType){
        this.collectionType = collectionType;
    }

    @Override
    public void apply(List<ActivityEntity> activityEntities)
    {
        super.apply(activityEntities);

        // An empty list leaves an empty immutable child list and no update time.
        if (activityEntities.isEmpty())
        {
            activityItems = Collections.emptyList();
            collectionUpdated = null;
        }
        else
        {
            // Lists.transform returns a lazy view. Copying it with newArrayList runs the function
            // once per entity right now, so each child is built once and uses the current
            // collectionType.
            activityItems = Lists.newArrayList(Lists.transform(activityEntities, new Function<ActivityEntity, JiveActivityItem>()
            {
                @Nullable
                @Override
                public JiveActivityItem apply(@Nullable ActivityEntity activityEntity)
                {
                    JiveActivityItemImpl childActivityItem = new JiveActivityItemImpl();
                    childActivityItem.apply(activityEntity);
                    childActivityItem.setWelcomeItem(CollectionType.WELCOME_TO_JIVE.equals(collectionType));
                    childActivityItem.setCollectionEntry(true);
                    return childActivityItem;
                }
            }));

            //Any will do
            collectionUpdated = activityEntities.get(0).jiveExtension.collectionUpdated;
        }
    }
}
