/*
 * Once setContent has been called, puts a content item at row 0 ahead of its replies, with every
 * row rendered by a reply row layout. Until then every call falls through to RepliesViewAdapter
 * unchanged. The content is converted once to a JiveContentObjectInfo so that row 0 and the reply
 * rows share one item type. Two view types keep the content layout and the reply layouts from
 * being recycled into each other.
 */
package com.mirolor.android.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.layouts.InlineContentReplyItemViewLayout;
import com.mirolor.android.mobile.layouts.ReplyItemViewLayout;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.JiveContentObjectToJiveContentObjectInfoConverter;
import com.mirolor.android.sdk.api.JiveContentObject;

/**
 * Adapter intended to support displaying the content at position 0 of the list and the replies
 * following the content.
 * <p/>
 */
public class InlineRepliesContentViewAdapter extends RepliesViewAdapter {
    private enum ItemViewType {CONTENT, REPLY}

    private JiveContentObject content;
    private JiveContentObjectInfo contentInfo;

    /**
     * Converts the content right away and stores both forms; the converted one is what row 0
     * displays.
     */
    public void setContent(JiveContentObject content) {
        this.content = content;
        JiveContentObjectToJiveContentObjectInfoConverter converter = new JiveContentObjectToJiveContentObjectInfoConverter();
        this.contentInfo = converter.apply(content);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one extra row for the content, so three replies give a count of four.
        return (content == null) ? super.getCount() : replies.size() + 1;
    }

    @Override
    public JiveContentObjectInfo getItem(int position) {
        // Positions after 0 are shifted down by one to index into replies, so row 1 shows reply 0.
        return (content == null) ? super.getItem(position) : (position == 0 && contentInfo != null?
                contentInfo : replies.get(position - 1));
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so list selection and item clicks are not delivered for any row.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return ItemViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep recycled content and reply layouts apart. Row 0 is typed CONTENT
        // only while content is set.
        return (content != null && position == 0 ? ItemViewType.CONTENT.ordinal() : ItemViewType.REPLY.ordinal());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        if (content == null) {
            view = super.getView(position, convertView, viewGroup);
        } else {
            JiveContentObjectInfo info = (position == 0 ? contentInfo : replies.get(position - 1));
            ReplyItemViewLayout replyView;
            if (convertView == null) {
                if (getItemViewType(position) == ItemViewType.CONTENT.ordinal()) {
                    InlineContentReplyItemViewLayout contentReplyLayout = new InlineContentReplyItemViewLayout(viewGroup.getContext());
                    view = contentReplyLayout;
                    replyView = contentReplyLayout;
                } else {
                    replyView = new ReplyItemViewLayout(viewGroup.getContext());
                    view = replyView;
                }
            } else {
                // The list only recycles views of the same type, so a content row gets back an
                // InlineContentReplyItemViewLayout, which is also a ReplyItemViewLayout.
                replyView = (ReplyItemViewLayout) convertView;
                view = replyView;
            }
            // The row is shown expanded only when its position equals expandedPosition.
            replyView.displayReply(info, position, this, viewGroup, expandedPosition == position);
        }
        return view;
    }

}
