/*
 * List row for the default visibility choice: a ListItemView stretched to the list's width at the
 * fixed height from its dimension resource, with its checked text view made visible so the row can
 * show a check state.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.content.res.Resources;
import android.widget.AbsListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.ListItemView;

public class DefaultListItemView extends ListItemView {

  public DefaultListItemView(Context context) {
    super(context);

    Resources res = context.getResources();
    int height = res.getDimensionPixelSize(R.dimen.change_visibility_default_list_item_height);

    AbsListView.LayoutParams params =
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    setLayoutParams(params);

    getCheckedTextView().setVisibility(VISIBLE);
  }
}
