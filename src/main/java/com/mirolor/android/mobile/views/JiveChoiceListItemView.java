/*
 * Sets up a list row for picking one choice from several: a fixed-height row as wide as its list,
 * with a large avatar image and subtitle shown, and the check mark's visibility chosen by the
 * caller.
 */
package com.mirolor.android.mobile.views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.ListItemView;

/**
 * Abstracted ListItemView for selecting one choice from a list of choices.
 */
public class JiveChoiceListItemView extends ListItemView {

    /**
     * checkBoxVisibility goes straight to View.setVisibility, so it must be View.VISIBLE,
     * INVISIBLE or GONE.
     */
    public JiveChoiceListItemView(Context context, int checkBoxVisibility) {
        super(context);

        // Set size
        int listItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_height);
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, listItemHeight));

        int size = context.getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size);

        setImageViewSize(size);
        getImageView().setVisibility(View.VISIBLE);

        getCheckedTextView().setVisibility(checkBoxVisibility);

        getSubtitleTextView().setVisibility(View.VISIBLE);
    }

}
