/*
 * Shared base for activity items, filled from an activity entity's extension. It holds the inbox
 * and read state, the URL used to update that read state, the welcome flag and a unique
 * identifier. Both apply methods clear the read state and then copy it from one entity, the first
 * one when given a list. Subclasses call calculateItemType to turn an object's type name into an
 * ItemType, splitting questions out of discussions.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ActivityEntity;
import com.mirolor.android.mobile.sdk.entity.ActivityObjectEntity;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;

import java.util.Date;
import java.util.List;

public class JiveActivityItemBaseImpl implements JiveActivityItemBase
{
    /**
     * Value of the resolved field that marks a question as answered.
     */
    private static final String CORRECT_ANSWER_RESOLVED = "resolved";

    protected boolean inboxItem = false;
    protected boolean read;
    protected String readStatusUpdateUrl;
    protected boolean welcomeItem = false;
    private String uniqueIdentifier;

    @Override
    public boolean isInboxItem()
    {
        return inboxItem;
    }

    public void setInboxItem(boolean inboxItem)
    {
        this.inboxItem = inboxItem;
    }

    @Override
    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    @Override
    public String getReadStatusUpdateUrl()
    {
        return readStatusUpdateUrl;
    }

    public void setReadStatusUpdateUrl(String readStatusUpdateUrl)
    {
        this.readStatusUpdateUrl = readStatusUpdateUrl;
    }

    @Override
    public boolean isWelcomeItem()
    {
        return welcomeItem;
    }

    public void setWelcomeItem(boolean welcomeItem)
    {
        this.welcomeItem = welcomeItem;
    }

    public void apply(ActivityEntity activityEntity)
    {
        // Clearing first stops values from an earlier apply from surviving when the new entity has
        // no extension.
        clear();
        doApply(activityEntity);
    }

    public void apply(List<ActivityEntity> activityEntities)
    {
        clear();
        if (!activityEntities.isEmpty())
        {
            //Any will do
            doApply(activityEntities.get(0));
        }
    }

    @Override
    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String identifier)
    {
        this.uniqueIdentifier = identifier;
    }

    /**
     * Resets only the read-related fields. welcomeItem and uniqueIdentifier keep their earlier
     * values.
     */
    private void clear()
    {
        setInboxItem(false);
        setRead(false);
        setReadStatusUpdateUrl(null);
    }

    private void doApply(ActivityEntity activityEntity)
    {
        ActivityEntity.JiveExtensionEntity jiveExtension = activityEntity.jiveExtension;

        if (jiveExtension != null)
        {
            // A null read flag means the entity is not an inbox item. Otherwise only TRUE counts
            // as read, so a false flag gives an unread inbox item.
            Boolean read = jiveExtension.read;
            setInboxItem(read != null);
            setRead(Boolean.TRUE.equals(read));

            // The collection-level update URL takes precedence. The item-level one is used only
            // when it is null.
            String updateStatusUrl = jiveExtension.updateCollection;
            if (updateStatusUrl == null)
            {
                updateStatusUrl = jiveExtension.update;
            }
            setReadStatusUpdateUrl(JiveURLUtils.extractAPIUrl(updateStatusUrl));

            // Reached only when the extension exists, so an entity without one leaves the
            // identifier unchanged.
            setUniqueIdentifier(activityEntity.updated, jiveExtension.collection, activityEntity.verb);
        }
    }

    private void setUniqueIdentifier(Date updatedDate, String collectionUrl, String verb)
    {
        //Only the collection URL is used as the identifier
        uniqueIdentifier = collectionUrl;
    }

    /**
     * Calculates the item type for a particular {@link com.mirolor.android.mobile.sdk.entity.ActivityObjectEntity}.
     *
     * @param objectEntity object for which item type is to be calculated
     * @return calculated item type
     */
    protected ItemType calculateItemType(ActivityObjectEntity objectEntity)
    {
        ItemType itemType = TypeUtils.getItemType(objectEntity.objectType);

        // Boolean.TRUE.equals treats a null question flag as false, so the item stays a plain
        // DISCUSSION.
        if (itemType == ItemType.DISCUSSION && Boolean.TRUE.equals(objectEntity.question))
        {
            // Any other resolved value, including null, gives QUESTION.
            if (CORRECT_ANSWER_RESOLVED.equals(objectEntity.resolved))
            {
                itemType = ItemType.ANSWERED_QUESTION;
            }
            else
            {
                itemType = ItemType.QUESTION;
            }
        }

        return itemType;
    }
}
