/*
 * Turns the current row of a cursor holding either a place or a person into a JiveChoice for the
 * change-visibility screen. getJiveChoice reads the row's type id first. It then pulls the other
 * columns through the mapper constants of the matching factory, so the cursor must already be
 * positioned on a row. Places get a localized member-count subtitle, and people use their title
 * column.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.database.Cursor;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.cursor.MatrixCursorFactory;
import com.mirolor.android.mobile.cursor.PersonMatrixCursorFactory;
import com.mirolor.android.mobile.cursor.PlaceMatrixCursorFactory;
import com.mirolor.android.mobile.cursor.TypeIds;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.sdk.api.types.ItemType;

public class CursorToJiveChoiceConverter {
  /**
   * Used only to reach resources for the plural member-count string.
   */
  private final Context context;

  public CursorToJiveChoiceConverter(Context context) {
    this.context = context;
  }

  /**
   * Reads only the row the cursor points at and does not move it. A type id that is neither place
   * nor person throws IllegalStateException instead of returning null.
   */
  public JiveChoice getJiveChoice(Cursor itemCursor) {
    int typeId = MatrixCursorFactory.TYPE_ID_CURSOR_MAPPER.get(itemCursor);

    JiveChoice.Type type;
    int apiTypeOrdinal;

    String url;
    String htmlUrl;
    String title;
    String subtitle;
    String imageUrl;
    boolean externalContrib;

    if (typeId == TypeIds.JIVE_PLACE) {
      type = JiveChoice.Type.PLACE;

      apiTypeOrdinal = PlaceMatrixCursorFactory.API_TYPE_ORDINAL_CURSOR_MAPPER.get(itemCursor);
      url = PlaceMatrixCursorFactory.PLACE_SELF_URL_CURSOR_MAPPER.get(itemCursor);
      htmlUrl = PlaceMatrixCursorFactory.PLACE_HTML_URL_CURSOR_MAPPER.get(itemCursor);
      title = PlaceMatrixCursorFactory.PLACE_NAME_CURSOR_MAPPER.get(itemCursor);

      int memberCount = PlaceMatrixCursorFactory.PLACE_MEMBER_COUNT_CURSOR_MAPPER.get(itemCursor);
      // memberCount both selects the plural form and fills the format argument, so 1 and 3 can
      // pick different forms, each showing its own count.
      subtitle = context.getResources().getQuantityString(
          R.plurals.change_visibility_member_count_format, memberCount, memberCount);

      imageUrl = PlaceMatrixCursorFactory.PLACE_IMAGE_URL_CURSOR_MAPPER.get(itemCursor);
      externalContrib =
          PlaceMatrixCursorFactory.PLACE_EXTERNALLY_ACCESSIBLE_CURSOR_MAPPER.get(itemCursor);
    } else if (typeId == TypeIds.JIVE_PERSON) {
      type = JiveChoice.Type.PERSON;

      apiTypeOrdinal = PersonMatrixCursorFactory.API_TYPE_ORDINAL_CURSOR_MAPPER.get(itemCursor);
      url = PersonMatrixCursorFactory.PERSON_SELF_URL_CURSOR_MAPPER.get(itemCursor);
      htmlUrl = PersonMatrixCursorFactory.PERSON_HTML_URL_CURSOR_MAPPER.get(itemCursor);
      title = PersonMatrixCursorFactory.PERSON_NAME_CURSOR_MAPPER.get(itemCursor);
      subtitle = PersonMatrixCursorFactory.PERSON_TITLE_CURSOR_MAPPER.get(itemCursor);
      imageUrl = PersonMatrixCursorFactory.PERSON_IMAGE_URL_CURSOR_MAPPER.get(itemCursor);
      externalContrib =
          PersonMatrixCursorFactory.PERSON_EXTERNAL_CONTRIBUTOR_CURSOR_MAPPER.get(itemCursor);
    } else {
      throw new IllegalStateException("Unexpected typeId: " + typeId);
    }

    // The cursor stores the API type as an enum ordinal, and indexing values() turns it back. An
    // ordinal outside the enum's range throws ArrayIndexOutOfBoundsException, so the stored
    // ordinal must follow ItemType's declaration order.
    ItemType apiType = ItemType.values()[apiTypeOrdinal];

    JiveChoice jiveChoice =
        new JiveChoice(type, apiType, url, htmlUrl, title, subtitle, imageUrl, 0, externalContrib);
    return jiveChoice;
  }
}
