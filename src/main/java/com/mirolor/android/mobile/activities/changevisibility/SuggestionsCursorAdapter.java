/*
 * Adapts a cursor of mixed person and place rows into suggestion drop-down rows. newView builds a
 * SuggestionListItemView, and bindView casts to it and reads the row's type id. It then fills the
 * title, subtitle, external-visibility flag and avatar from the matching factory's column mappers.
 * The adapter starts without a cursor, so it shows no rows until one is supplied through the usual
 * CursorAdapter methods.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.cursor.MatrixCursorFactory;
import com.mirolor.android.mobile.cursor.PersonMatrixCursorFactory;
import com.mirolor.android.mobile.cursor.PlaceMatrixCursorFactory;
import com.mirolor.android.mobile.cursor.TypeIds;
import com.mirolor.android.mobile.utils.AvatarUtils;

public class SuggestionsCursorAdapter extends CursorAdapter {
  /**
   * Pixel size read once from the large avatar dimension and passed to every avatar load.
   */
  private final int avatarSize;
  private final AvatarUtils avatarUtils;

  public SuggestionsCursorAdapter(Context context) {
    // The null cursor makes the adapter empty until a cursor is set, and true turns on
    // auto-requery.
    super(context, null, true);
    Resources res = context.getResources();
    avatarSize = res.getDimensionPixelSize(R.dimen.jive_large_avatar_size);

    avatarUtils = AvatarUtils.getInstance(context);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return new SuggestionListItemView(context);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // CursorAdapter reuses views, so every field below must be set on each bind, or a recycled row
    // would keep the previous row's values. The cast holds because newView creates only this type.
    SuggestionListItemView suggestionListItemView = (SuggestionListItemView) view;
    ImageView imageView = suggestionListItemView.getImageView();
    TextView titleTextView = suggestionListItemView.getTitleTextView();
    TextView subtitleTextView = suggestionListItemView.getSubtitleTextView();

    int typeId = MatrixCursorFactory.TYPE_ID_CURSOR_MAPPER.get(cursor);

    String imageUrl;
    String title;
    String subtitle;

    if (typeId == TypeIds.JIVE_PERSON) {
      imageUrl = PersonMatrixCursorFactory.PERSON_IMAGE_URL_CURSOR_MAPPER.get(cursor);
      title = PersonMatrixCursorFactory.PERSON_NAME_CURSOR_MAPPER.get(cursor);
      subtitle = PersonMatrixCursorFactory.PERSON_TITLE_CURSOR_MAPPER.get(cursor);
      // Cleared explicitly because the recycled view may last have shown an externally accessible
      // place.
      suggestionListItemView.setExternallyVisible(false);
    } else if (typeId == TypeIds.JIVE_PLACE) {
      imageUrl = PlaceMatrixCursorFactory.PLACE_IMAGE_URL_CURSOR_MAPPER.get(cursor);
      title = PlaceMatrixCursorFactory.PLACE_NAME_CURSOR_MAPPER.get(cursor);

      int memberCount = PlaceMatrixCursorFactory.PLACE_MEMBER_COUNT_CURSOR_MAPPER.get(cursor);
      boolean externallyAccessible =
          PlaceMatrixCursorFactory.PLACE_EXTERNALLY_ACCESSIBLE_CURSOR_MAPPER.get(cursor);
      // Place rows set the externally-visible flag from the cursor. Person rows clear it.
      suggestionListItemView.setExternallyVisible(externallyAccessible);
      subtitle = context.getResources().getQuantityString(
          R.plurals.change_visibility_member_count_format, memberCount, memberCount);
    } else {
      // Unknown type ids fail at once; the adapter has no fallback row layout.
      throw new IllegalStateException("Invalid typeId: " + typeId);
    }

    titleTextView.setText(title);
    subtitleTextView.setText(subtitle);

    // The avatar is loaded last, after the text, using the size computed in the constructor.
    avatarUtils.loadAvatarIntoView(imageUrl, imageView, avatarSize);
  }
}
