/*
 * Lists a thread's messages from the adapter's own copy of the list, one SimpleCommentViewLayout
 * row each.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolor.android.mobile.layouts.SimpleCommentViewLayout;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a direct message thread, one comment row each (including those still sending).
 */
public class DirectMessageAdapter extends BaseAdapter {

    private final Context context;
    private List<JiveContentObjectInfo> messages = new ArrayList<JiveContentObjectInfo>();

    public DirectMessageAdapter(Context context) {
        this.context = context;
    }

    public void refresh(List<JiveContentObjectInfo> messages) {
        // Copied, so later changes to the caller's list do not show until the next refresh; unlike
        // ParticipantAdapter.setItems, a null list here throws NullPointerException.
        this.messages = new ArrayList<JiveContentObjectInfo>(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public JiveContentObjectInfo getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a message's id shifts when others are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleCommentViewLayout view = convertView != null ? (SimpleCommentViewLayout) convertView : new SimpleCommentViewLayout(context);
        // The row also gets its position and this adapter, not just the message.
        view.displayComment(getItem(position), position, this);
        return view;
    }
}
