/*
 * Defines a search-result row used for content items. It takes its row height and its avatar image
 * size from dimension resources.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;

import com.mirolor.android.mobile.R;

public class ContentListItemView extends SearchResultListItemView {

    public ContentListItemView(Context context) {
        super(context);
        // Each constructor calls init after super, so the medium avatar size is applied whichever
        // constructor is used.
        init();
    }

    public ContentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Replaces the parent's row height with the content-specific dimension.
     */
    @Override
    protected int getListItemHeight() {
        return getResources().getDimensionPixelSize(R.dimen.content_search_result_list_item_height);
    }

    private void init() {
        setImageViewSize(getContext().getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size));
    }
}
