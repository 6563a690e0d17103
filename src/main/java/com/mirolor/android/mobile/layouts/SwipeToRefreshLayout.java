/*
 * Extends the support SwipeRefreshLayout so that, while the host reports an empty view, a refresh
 * starts whenever canChildScrollUp is consulted. StreamViewLayout sets that flag from its display
 * methods.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeToRefreshLayout extends SwipeRefreshLayout {
    private boolean hasEmptyLayout;
    private OnRefreshListener listener;

    public SwipeToRefreshLayout(Context context) {
        super(context);
    }

    public SwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (hasEmptyLayout) {
            triggerRefresh();
            // Reporting false lets the pull gesture proceed even though the empty child has
            // nothing to scroll.
            return false;
        } else {
            return super.canChildScrollUp();
        }
    }

    private void triggerRefresh() {
        setRefreshing(true);
        // Setting refreshing in code does not notify the listener, so the copy stored by
        // setOnRefreshListener is called directly here.
        if (isRefreshing() && listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        super.setOnRefreshListener(onRefreshListener);
        listener = onRefreshListener;
    }

    public void setHasEmptyLayout(boolean hasEmptyLayout) {
        this.hasEmptyLayout = hasEmptyLayout;
    }
}
