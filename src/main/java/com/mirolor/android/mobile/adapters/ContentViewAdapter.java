/*
 * Shows a list of content objects by handing each row to ContentAdapterUtils, with place
 * information always turned off in the byline.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.layouts.ContentListItemView;
import com.mirolor.android.sdk.api.JiveContentObject;

public class ContentViewAdapter extends ImmutableListAdapter<JiveContentObject> {

    private final ContentAdapterUtils contentAdapterUtils;
    private Context context;

    public ContentViewAdapter(Context context) {
        this.context = context;
        contentAdapterUtils = new ContentAdapterUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view came from this adapter, so it is either a
        // ContentListItemView or null.
        return contentAdapterUtils.getView(getItem(position), false, (ContentListItemView) convertView, parent);
    }
}
