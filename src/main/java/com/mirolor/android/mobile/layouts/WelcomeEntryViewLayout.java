/*
 * Inflates the welcome entry layout into itself once, then fills its avatar and text views from
 * each item it is bound to. Only JiveActivityItem instances are shown. Any other item leaves the
 * views holding whatever they showed before.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;

/**
 * Row of a welcome collection: the person who joined the community, with their avatar and when.
 */
public class WelcomeEntryViewLayout extends LinearLayout implements ActivityItemView {

    /**
     * Per-row formatter that writes the item's published time into activityTime.
     */
    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private final ImageView authorAvatar;
    private final TextView activityActor;
    private final TextView activitySummary;
    private final TextView activityTime;

    public WelcomeEntryViewLayout(Context context) {
        super(context);
        // The lookups below depend on this inflation having attached the layout's children to this
        // view.
        inflate(context, R.layout.welcome_entry, this);
        authorAvatar = (ImageView) findViewById(R.id.authorAvatar);
        activityActor = (TextView) findViewById(R.id.activityActor);
        activitySummary = (TextView) findViewById(R.id.activitySummary);
        activityTime = (TextView) findViewById(R.id.activityTime);
    }

    @Override
    public void bind(JiveActivityItemBase item) {
        if (item instanceof JiveActivityItem) {
            JiveActivityItem activityItem = (JiveActivityItem) item;
            activityActor.setText(activityItem.getItemActorName());
            // The summary is fixed text; the item's own content is not shown.
            activitySummary.setText(R.string.joined_community);
            jiveDateUtils.setActivityDateDisplay(activityItem.getActivityPublishedTime(), activityTime);
            // The avatar is requested at the large avatar dimension, converted to pixels.
            AvatarUtils.getInstance(getContext()).loadAvatarIntoView(activityItem.getItemActorAvatarUrl(), authorAvatar,
                    getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size));
        }
    }
}
