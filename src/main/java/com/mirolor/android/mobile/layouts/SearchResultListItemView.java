/*
 * A base class for search-result rows that applies a fixed list-row styling to ListItemView when
 * the row is constructed. The styling shows the subtitle and image, hides the separator, sets the
 * title leading from a dimension and turns off inner padding. The row height comes from the
 * subclass.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mirolor.android.mobile.R;

public abstract class SearchResultListItemView extends ListItemView {
    public SearchResultListItemView(Context context) {
        super(context);
        init();
    }

    public SearchResultListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSubtitleTextView().setVisibility(View.VISIBLE);
        getImageView().setVisibility(View.VISIBLE);
        setShowingSeparator(false);
        final int titleLeading = getResources().getDimensionPixelSize(R.dimen.search_result_list_item_title_leading);
        setTitleLeading(titleLeading);
        setUsingInnerPadding(false);
        // Layout params are set as AbsListView.LayoutParams, the kind a ListView expects for its
        // rows.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getListItemHeight()));
    }

    /**
     * Called from the superclass constructor path, before subclass field initialisers run, so
     * implementations must not depend on subclass instance fields.
     */
    protected abstract int getListItemHeight();
}
