/*
 * Section header in an AbsListView, labelled with the recent-header string and given its own
 * minimum height and top padding.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.content.res.Resources;
import android.widget.AbsListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.HeaderListItemView;

class RecentHeaderListItemView extends HeaderListItemView {

  public RecentHeaderListItemView(Context context) {
    super(context);
    setText(getResources().getString(R.string.change_visibility_recent_header));

    Resources res = getResources();
    int height = res.getDimensionPixelSize(R.dimen.change_visibility_recent_header_height);

    // The height wraps content, and setMinimumHeight keeps it at least the dimension value, so
    // larger text can still make the header taller.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
    setMinimumHeight(height);

    int padding = res.getDimensionPixelSize(R.dimen.change_visibility_recent_header_padding_top);
    // Only top padding is given a value; left, right and bottom padding are reset to zero.
    setPadding(0, padding, 0, 0);
  }
}
