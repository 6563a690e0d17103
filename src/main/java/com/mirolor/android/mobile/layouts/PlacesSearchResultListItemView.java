/*
 * A search-result row that sets its image view to the large avatar size in every constructor and
 * takes its row height from a dimension resource.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;

import com.mirolor.android.mobile.R;

/**
 * Represents a single entry in a list of search results.
 */
public class PlacesSearchResultListItemView extends SearchResultListItemView {

  public PlacesSearchResultListItemView(final Context context) {
    super(context);
    init();
  }

  public PlacesSearchResultListItemView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PlacesSearchResultListItemView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  protected int getListItemHeight() {
    // Uses the same height dimension as the people result row, rounded to pixels for the display
    // density.
    return getResources().getDimensionPixelSize(R.dimen.people_search_result_list_item_height);
  }

  private void init() {
    // Runs after super in every constructor, so the avatar size is set on every creation path.
    setImageViewSize(getContext().getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size));
  }
}
