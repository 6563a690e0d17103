/*
 * Row view for the suggestion drop-down, created by SuggestionsCursorAdapter and fully configured
 * in its constructor: full width, fixed drop-down height, a large visible avatar and a visible
 * subtitle.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.content.res.Resources;
import android.widget.AbsListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.ListItemView;

public class SuggestionListItemView extends ListItemView {

  public SuggestionListItemView(Context context) {
    super(context);

    Resources res = getResources();

    int height = res.getDimensionPixelSize(R.dimen.drop_down_item_height);
    AbsListView.LayoutParams params =
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    setLayoutParams(params);

    // Uses the same large avatar dimension that SuggestionsCursorAdapter passes when loading
    // avatars, so the loaded image and the view share one size.
    int searchDropDownSize = res.getDimensionPixelSize(R.dimen.jive_large_avatar_size);
    setImageViewSize(searchDropDownSize);
    getImageView().setVisibility(VISIBLE);
    getSubtitleTextView().setVisibility(VISIBLE);

    // The separator and inner padding are switched off, and the title leading comes from the
    // drop-down dimension instead of the ListItemView setting.
    setShowingSeparator(false);

    int titleLeading = res.getDimensionPixelSize(R.dimen.drop_down_item_title_leading);
    setTitleLeading(titleLeading);

    setUsingInnerPadding(false);
  }
}
