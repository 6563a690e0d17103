/*
 * Backs a ListView of replies with a list of JiveContentObjectInfo built from pages of
 * JiveContentObject, and tracks at most one expanded row by position. loadItems converts each page
 * with a Guava transform and then replaces, appends or prepends it, shifting expandedPosition so
 * it keeps pointing at the same reply. toggleFullHTML changes that index, and getView tells each
 * ReplyItemViewLayout whether its position matches it. Methods that change the rows call
 * notifyDataSetChanged so the list redraws.
 */
package com.mirolor.android.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mirolor.android.mobile.layouts.ReplyItemViewLayout;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.JiveContentObjectToJiveContentObjectInfoConverter;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RepliesViewAdapter extends BaseAdapter {

    protected List<JiveContentObjectInfo> replies = new ArrayList<JiveContentObjectInfo>();

    
    /**
     * Index into replies of the expanded row, or -1 for none. Because it is a position, it is
     * reset whenever the list is cleared and shifted when rows are inserted in front.
     */
    protected int expandedPosition = -1;
    
    /**
     * REPLACE clears existing rows first, PREPEND inserts at the front, and any other mode adds at
     * the end.
     */
    public static enum LoadMode {
        REPLACE, APPEND, PREPEND;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public JiveContentObjectInfo getItem(int position) {
        return replies.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        JiveContentObjectInfo reply = getItem(position);
        
        View view;
        // Recycled rows come back from the ListView; the cast holds because this adapter only ever
        // creates ReplyItemViewLayout rows.
        if (convertView != null) {
            view = (ReplyItemViewLayout) convertView;
        } else {
            view = new ReplyItemViewLayout(viewGroup.getContext());
        }
        
       //Pass expand flag to reloading the view.
       ((ReplyItemViewLayout)view).displayReply(reply, position, this, viewGroup, expandedPosition == position);
        return view;
    }

    /**
     * Returns how many items the page held, or 0 for a null page.
     */
    public int loadItems(JivePagedList<JiveContentObject> contentPagedList, LoadMode loadMode) {
        int itemCount = 0;
        if (contentPagedList != null) {
            itemCount = loadItems(contentPagedList.getItems(), loadMode);
        }
        return itemCount;
    }

    private int loadItems(List<? extends JiveContentObject> contentList, LoadMode loadMode) {
        int itemCount = 0;
        boolean notifyChanges = false;

        // notifyChanges is taken before clearing, so replacing a non-empty list with an empty page
        // still redraws, while replacing an empty list with nothing does not.
        if (LoadMode.REPLACE.equals(loadMode)) {
            notifyChanges = replies.size() > 0;
            replies.clear();
            expandedPosition = -1;
        }

        if (contentList != null) {
            // transform gives a lazy view; the converter runs as addAll copies the elements into
            // replies.
            Collection<JiveContentObjectInfo> contentObjectInfoList = Collections2.transform(
                    contentList, new JiveContentObjectToJiveContentObjectInfoConverter());

            if (LoadMode.PREPEND == loadMode) {
                replies.addAll(0, contentObjectInfoList);
                // Example: reply 2 is expanded and 5 items are prepended; expandedPosition becomes
                // 7, the same reply.
                if (expandedPosition >= 0) {
                    expandedPosition += contentList.size();
                }
            } else {
                replies.addAll(contentObjectInfoList);
            }

            itemCount = contentList.size();
            notifyChanges = notifyChanges || itemCount > 0;
        }

        if (notifyChanges) {
            notifyDataSetChanged();
        }

        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when rows are prepended.
        return position;
    }

    /**
     * Returns the live backing list; changes made through it do not notify the ListView.
     */
    public List<JiveContentObjectInfo> getReplies() {
        return this.replies;
    }

    public void clearList() {
        this.replies.clear();
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Tapping the expanded row collapses it, and tapping another row moves the single expansion
     * there. After the redraw, the list scrolls that row to the top.
     */
    public void toggleFullHTML(int itemPosition,  ListView list) {
        if (this.expandedPosition != itemPosition){
            this.expandedPosition = itemPosition;
        } else {
            this.expandedPosition = -1;
        }
        notifyDataSetChanged();
        list.smoothScrollToPositionFromTop(itemPosition, 0);
    }

}
