/*
 * Shows a share as a list in which header rows come before the comments. With shared content,
 * position 0 is a SharedContentView and position 1 is the share itself. Without shared content,
 * only position 0 holds the share info. getAdditionalItemCount supplies this header offset to
 * getCount and getItem. refreshComments notifies the list, while refreshShare only updates fields,
 * so a new header shows up on the next notify or redraw.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.layouts.SharedContentView;
import com.mirolor.android.mobile.layouts.SimpleCommentViewLayout;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.sdk.api.JiveShare;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private final Context context;
    private List<JiveContentObjectInfo> commentList = new ArrayList<JiveContentObjectInfo>();
    private JiveShare share;
    /**
     * Wrapper around the share, returned as the row item for the share's own header row.
     */
    private JiveContentObjectInfo shareInfo;

    public enum ViewType {
        SHARED_OBJECT, COMMENT
    }
    
    
    public ShareAdapter(Context context) {
        this.context = context;
    }

    public void refreshComments(List<JiveContentObjectInfo> commentList) {
        this.commentList = commentList;

        notifyDataSetChanged();
    }
    
    public void refreshShare(JiveShare share) {
        this.share = share;
        this.shareInfo = new JiveContentObjectInfo(share);
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 with shared content uses SHARED_OBJECT; the share info row is drawn as a
        // COMMENT row.
        if (share != null && share.getSharedContent() != null && position == 0) {
            return ViewType.SHARED_OBJECT.ordinal();
        } else {
            return ViewType.COMMENT.ordinal();
        }
    }

    @Override
    public int getCount() {
        int count = commentList.size();
        count += getAdditionalItemCount();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example: a share with shared content gives offset 2, so position 0 returns the shared
        // content, 1 returns shareInfo and 3 returns comment 1. Without shared content the offset
        // is 1, so position 2 returns comment 1. With no share, positions map straight to
        // comments.
        int currentPosition = getAdditionalItemCount();
        if (share != null && position >= currentPosition) {
            return commentList.get(position - currentPosition);
        } else if (share != null && position == 0 && share.getSharedContent() != null) {
            return share.getSharedContent();
        } else if (share != null) {
            return shareInfo;
        } else {
            return commentList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == ViewType.COMMENT.ordinal()) {

            // The cast holds because the ListView only passes back recycled views of the same view
            // type.
            SimpleCommentViewLayout commentLayout = (SimpleCommentViewLayout) convertView;

            if (convertView == null) {
                commentLayout = new SimpleCommentViewLayout(context);
            }

            commentLayout.displayComment((JiveContentObjectInfo) getItem(position), position, this);
            
            return commentLayout;
        } else {
            
            SharedContentView sharedContentLayout = (SharedContentView) convertView;

            if (convertView == null) {
                sharedContentLayout = new SharedContentView(context);
            }
            
            // The shared row is drawn from the whole share, not from getItem.
            sharedContentLayout.displayShare(share);
            
            return sharedContentLayout;
        }

    }

    /**
     * Counts 1 for the share and 1 more if it has shared content.
     */
    private int getAdditionalItemCount() {
        int count = 0;
        if (share != null) {
            count++;
            if (share.getSharedContent() != null) {
                count++;
            }
        }
        return count;
    }

}
