/*
 * Finds the position of the content item whose "self" resource URL equals a given anchor URL, in
 * either a paged list or a plain list. The paged-list overload unwraps its items and delegates.
 */
package com.mirolor.android.mobile.utils;

import android.text.TextUtils;

import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JiveResource;

import java.util.List;

/**
 * Utilities for content
 */
public class ContentUtils {

    public static int indexOfAnchor(JivePagedList<JiveContentObject> contentPagedList, String anchor) {
        // A null paged list becomes a null item list, which yields -1.
        return indexOfAnchor(contentPagedList == null ? null : contentPagedList.getItems(), anchor);
    }

    /**
     * Returns the first matching index, or -1 when the list is null, the anchor is null or empty,
     * or nothing matches. Items with no "self" resource are skipped. If the anchor matches items 2
     * and 5, the result is 2.
     */
    public static int indexOfAnchor(List<? extends JiveContentObject> _items, String anchor) {
        int anchorIndex = -1;
        if (_items != null && !TextUtils.isEmpty(anchor)) {
            for (int i = 0; i < _items.size(); i++) {
                JiveResource selfResource = _items.get(i).getResource("self");
                if (selfResource != null && anchor.equals(selfResource.getRefUrl())) {
                    anchorIndex = i;
                    break;
                }
            }
        }
        return anchorIndex;
    }
}
