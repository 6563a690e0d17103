/*
 * Renders one collection entry of an activity stream or inbox. The constructor stores the chosen
 * LayoutStyle, init() inflates that style's layout into this LinearLayout and caches its child
 * views, and bind() fills them from the item. bind() picks the icon, background colour, title and
 * description by collection type and shows the unread marker for unread inbox entries. It formats
 * the update time with the inbox or activity date format according to the style.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.sdk.api.JiveActivityCollectionItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;

import java.util.Date;

/**
 * This class represents the view for the {@link com.mirolor.android.sdk.api.JiveActivityCollectionItem}
 * It shows the latest acclaim, latest likes or welcome collection with its update time.
 */
public class ActivityCollectionItemViewLayout extends LinearLayout implements ActivityItemView {

    private TextView activityTime;
    private TextView collectionText;
    private ImageView collectionIcon;
    private TextView collectionDescription;
    private ImageView unreadState;

    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private LayoutStyle layoutStyle;

    /**
     * Create a new instance of ActivityCollectionItemViewLayout.
     *
     * @param context the {@link android.content.Context} to use.
     * @param layoutStyle the {@link LayoutStyle} to use.
     */
    public ActivityCollectionItemViewLayout(Context context, LayoutStyle layoutStyle) {
        super(context);
        this.layoutStyle = layoutStyle;
        // layoutStyle must be set before init() runs, because init() reads it to choose the layout
        // to inflate, and a null style fails there.
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below can find them.
        inflate(getContext(), layoutStyle.getLayoutResource(), this);

        activityTime = (TextView) findViewById(R.id.activityTime);
        collectionText = (TextView) findViewById(R.id.collectionText);
        collectionIcon = (ImageView) findViewById(R.id.collectionIcon);
        unreadState = (ImageView) findViewById(R.id.unreadState);
        collectionDescription = (TextView) findViewById(R.id.collectionDescription);
    }

    @Override
    public void bind(JiveActivityItemBase activityItem) {
        // The cast assumes that only JiveActivityCollectionItem instances are bound here; any
        // other item type throws a ClassCastException.
        final JiveActivityCollectionItem collectionItem = (JiveActivityCollectionItem) activityItem;

        switch (collectionItem.getCollectionType()) {
            case LATEST_ACCLAIM:
                collectionIcon.setImageResource(R.drawable.icon_stream_latest_acclaim);
                collectionIcon.setBackgroundColor(getResources().getColor(R.color.jive_latest_acclaim_color));
                collectionText.setText(R.string.acclaimTitle);
                collectionDescription.setText(R.string.acclaimDescription);
                break;
            case LATEST_LIKES:
                collectionIcon.setImageResource(R.drawable.icon_stream_latest_likes);
                collectionIcon.setBackgroundColor(getResources().getColor(R.color.jive_latest_likes_color));
                collectionText.setText(R.string.likesTitle);
                collectionDescription.setText(R.string.likesDescription);
                break;
            case WELCOME_TO_JIVE:
                collectionIcon.setImageResource(R.drawable.welcome);
                collectionIcon.setBackgroundColor(getResources().getColor(R.color.jive_white));
                collectionText.setText(R.string.welcomeTitle);
                collectionDescription.setText(R.string.welcomeDescription);
                break;
            // An unlisted collection type leaves the icon and texts unchanged, so a view that was
            // bound before keeps the values of its previous item.
            default:
        }

        // INVISIBLE keeps the marker's space, unlike GONE, so the row does not shift between read
        // and unread items.
        unreadState.setVisibility(activityItem.isInboxItem() && !activityItem.isRead()
                ? View.VISIBLE : View.INVISIBLE);

        Date updated = collectionItem.getCollectionUpdatedTime();

        // The date format follows the layout style here, not the item's inbox flag that the unread
        // marker uses.
        if(layoutStyle == LayoutStyle.INBOX_ITEM) {
            jiveDateUtils.setInboxDateDisplay(updated, activityTime);
        } else {
            jiveDateUtils.setActivityDateDisplay(updated, activityTime);
        }

    }

    /**
     * This defines the style of layout that will be used to display the collection item.
     */
    public enum LayoutStyle {

        /**
         * Each style has its own layout resource. Both layouts must contain every id that init()
         * looks up, or bind() fails on a null view.
         */
        ACTIVITY_ITEM(R.layout.collection_activity_item),
        INBOX_ITEM(R.layout.collection_inbox_item);

        private int layoutResource;

        private LayoutStyle(int layoutResource) {
            this.layoutResource = layoutResource;
        }

        /**
         * @return the layout resource associated with this style.
         */
        public int getLayoutResource() {
            return layoutResource;
        }
    }
}
