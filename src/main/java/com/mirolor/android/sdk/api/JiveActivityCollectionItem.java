package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.CollectionType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A consolidated stream entry that groups several JiveActivityItems. Because it is Serializable,
 * implementations need serializable fields.
 */
public interface JiveActivityCollectionItem extends JiveActivityItemBase, Serializable {

    /**
     * List of JiveActivityItems that make up this collection.
     *
     * @return a list of JiveActivity items that make up this collection.
     */
    List<JiveActivityItem> getActivityItems();

    /**
     * Collection types are the consolidated types of items like "Updated 5 Tasks".
     *
     * @return type of collection.
     */
    CollectionType getCollectionType();

    /**
     * Updated date of the collection.
     *
     * @return updated date of the collection.
     */
    Date getCollectionUpdatedTime();

}
