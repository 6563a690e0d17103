/*
 * Maps an item type to the settings for creating that kind of content. Update, discussion, message
 * and document each share one instance from an immutable map, so setter calls on a returned option
 * affect every later caller. Comments get a new object on each call.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class CreateContentOptionFactory {

  private static final Map<ItemType, CreateContentOption> optionsByItemTypeMap =
      ImmutableMap.<ItemType, CreateContentOption>of(
          ItemType.UPDATE, new CreateUpdateOption(),
          ItemType.DISCUSSION, new CreateDiscussionOption(),
          ItemType.MESSAGE, new CreateMessageOption(),
          ItemType.DOCUMENT, new CreateDocumentOption());

  public static CreateContentOption getCreateContentOption(ItemType itemType) {
    // Any type that is not a comment and not in the map makes get return null.
    if (itemType == ItemType.COMMENT) {
      return new CreateCommentOption();
    }
    return optionsByItemTypeMap.get(itemType);
  }

}
