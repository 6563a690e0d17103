package com.mirolor.android.testsupport;

import android.widget.ListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowListView;

/**
 * A smooth scroll goes straight to its position. Robolectric lays no list out as it scrolls, so a
 * list's animated scroll may never arrive and keep posting frames without end.
 */
@Implements(ListView.class)
public class JumpingListScroll extends ShadowListView {

    @RealObject
    private ListView realList;

    @Implementation
    @Override
    protected void smoothScrollToPosition(int position) {
        realList.setSelection(position);
    }
}
