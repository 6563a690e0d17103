/*
 * Renders an activity stream of JiveActivityItemBase items using six row types: collection items,
 * announcements, welcome entries, other collection entries, inbox items and plain activity items.
 * getItemViewType classifies each item so the list recycles only matching rows. When no recycled
 * row is supplied, getView builds the matching layout, then binds the item through the
 * ActivityItemView interface. Simple rows get click, long-click and follow listeners that forward
 * to the hosting LongPressableListView and to the listener given to setFollowListener. Anything
 * that is not a JiveActivityCollectionItem is cast to JiveActivityItem.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.interfaces.IFollowableListener;
import com.mirolor.android.mobile.layouts.ActivityCollectionItemViewLayout;
import com.mirolor.android.mobile.layouts.ActivityItemView;
import com.mirolor.android.mobile.layouts.ActivityItemViewLayout;
import com.mirolor.android.mobile.layouts.AnnouncementItemViewLayout;
import com.mirolor.android.mobile.layouts.LongPressableListView;
import com.mirolor.android.mobile.layouts.SimpleActivityItemViewLayout;
import com.mirolor.android.mobile.layouts.WelcomeEntryViewLayout;
import com.mirolor.android.sdk.api.JiveActivityCollectionItem;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.types.ItemType;

public class StreamViewAdapter extends ImmutableListAdapter<JiveActivityItemBase> {
    
    /**
     * Target for follow changes coming from simple rows. The forwarding listener calls it directly
     * when a follow change fires, so it needs to be set before then.
     */
    private IFollowableListener followableListener;
    
    enum ViewType {
        ACTIVITY_CONTENT_ITEM,
        INBOX_CONTENT_ITEM,
        ANNOUNCEMENT_ITEM,
        SPECIAL_COLLECTION,
        COLLECTION_ENTRY,
        WELCOME_ENTRY;
    }

    /**
     * Computed once from the enum; the ListView relies on the count staying fixed.
     */
    private final int viewTypeCount = ViewType.values().length;

    private Context context;

    public StreamViewAdapter(Context context) {
        this.context = context;
    }
    
    public Context getContext() {
        return this.context;
    }

    @Override
    public int getItemViewType(int position) {
        ViewType viewType;
        JiveActivityItemBase activityItem = getItem(position);

        // The collection item check comes first because every later branch casts to
        // JiveActivityItem. Because of the order, an announcement that is also a collection entry
        // is classed as ANNOUNCEMENT_ITEM.
        if (activityItem instanceof JiveActivityCollectionItem) {
            viewType = ViewType.SPECIAL_COLLECTION;
        } else if (ItemType.ANNOUNCEMENT.equals(((JiveActivityItem) activityItem).getRootItemType())) {
            viewType = ViewType.ANNOUNCEMENT_ITEM;
        } else if (((JiveActivityItem) activityItem).isCollectionEntry()) {
            // Here an item is only checked as a welcome item when it is also a collection entry.
            if (activityItem.isWelcomeItem()) {
                viewType = ViewType.WELCOME_ENTRY;
            } else {
                viewType = ViewType.COLLECTION_ENTRY;
            }
        } else if (activityItem.isInboxItem()) {
            viewType = ViewType.INBOX_CONTENT_ITEM;
        } else {
            viewType = ViewType.ACTIVITY_CONTENT_ITEM;
        }

        return viewType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        JiveActivityItemBase activityItem = getItem(position);

        ActivityItemView view;

        // A recycled row comes from the same view type as this item, so it is reused without
        // checking its class again.
        if (convertView != null) {
            view = (ActivityItemView) convertView;
        } else if (activityItem instanceof JiveActivityCollectionItem) {
            // A collection item's layout style follows its inbox flag.
            ActivityCollectionItemViewLayout.LayoutStyle style = ((JiveActivityCollectionItem)activityItem).isInboxItem()
                    ? ActivityCollectionItemViewLayout.LayoutStyle.INBOX_ITEM
                    : ActivityCollectionItemViewLayout.LayoutStyle.ACTIVITY_ITEM;
            view = new ActivityCollectionItemViewLayout(getContext(), style);
        } else if (ItemType.ANNOUNCEMENT.equals(((JiveActivityItem) activityItem).getRootItemType())) {
            view = new AnnouncementItemViewLayout(getContext());
        } else if (activityItem.isWelcomeItem()) {
            view = new WelcomeEntryViewLayout(getContext());
        } else {
            // Inbox items and collection entries share the simpler layout; all remaining items get
            // the full ActivityItemViewLayout.
            if (activityItem.isInboxItem() || ((JiveActivityItem) activityItem).isCollectionEntry()) {
                view = new SimpleActivityItemViewLayout(getContext());
            } else {
                view = new ActivityItemViewLayout(getContext());
            }
        }
        
        // Listeners are attached again on every call, recycled rows included, so the captured
        // position always matches the item now shown in the row.
        if(view instanceof SimpleActivityItemViewLayout) {
            // The cast requires this adapter to be attached to a LongPressableListView.
            final LongPressableListView listView = (LongPressableListView) viewGroup;
            SimpleActivityItemViewLayout simple = (SimpleActivityItemViewLayout) view;
            // A row with its own click listener handles the touch itself, so the click is passed
            // on to the list's item-click handling with this row's position and id.
            simple.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    //Forward the click to the list
                    listView.performItemClick(v, position, getItemId(position));
                }
            });
            
            // The return value of performItemLongClick tells the view whether the long click was
            // handled.
            simple.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                  //Forward the long click to the list
                    return listView.performItemLongClick(v, position, getItemId(position));
                }
            });
            
            simple.setFollowListener(new IFollowableListener() {
                
                @Override
                public void performFollowUpdated(JiveActivityItem itemFollowed, boolean following) {
                    //Forward to our listener
                    followableListener.performFollowUpdated(itemFollowed, following);
                }
            });
            
          
        
        }

        // Every row, new or recycled, is bound to the current item here.
        view.bind(activityItem);

        return (View) view;
    }
    
    /**
     * Replaces any earlier listener; rows created before this call still forward to it, because
     * they read the field only when a follow change fires.
     */
    public void setFollowListener(IFollowableListener listener) {
        this.followableListener = listener;
    }

}
