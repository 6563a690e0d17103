/*
 * Section header for the visibility options, built like the recent header but with its own minimum
 * height, top padding and label resources.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.content.res.Resources;
import android.widget.AbsListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.HeaderListItemView;

class VisibilityHeaderListItemView extends HeaderListItemView {

  public VisibilityHeaderListItemView(Context context) {
    super(context);

    Resources res = getResources();
    int height = res.getDimensionPixelSize(R.dimen.change_visibility_visibility_header_height);

    // Wraps content with a floor from setMinimumHeight, so text taller than the dimension can
    // still grow the header.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
    setMinimumHeight(height);

    int padding = res.getDimensionPixelSize(R.dimen.change_visibility_visibility_header_padding_top);
    // Left, right and bottom padding are reset to zero.
    setPadding(0, padding, 0, 0);

    setText(getResources().getString(R.string.change_visibility_visibility_header));
  }
}
