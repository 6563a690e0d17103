/*
 * Renders one activity stream row for a JiveActivityItem. The constructor reads the avatar size,
 * init() creates the helper objects and inflates the row, and bind() fills it in. Root-content
 * activities show only the root content view. Other activities also get a summary, a circular
 * avatar loaded at the avatar size, the actor name, the update time, and like and reply counters.
 * Listeners for the actor, like and reply taps are set on every bind: the actor and reply taps
 * send broadcasts built by IntentUtils, and the like listener is given a background REST
 * facilitator and refreshes its own counter.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.images.transformations.PrettyBitmapTransformation;
import com.mirolor.android.mobile.models.LikeOnClickListenerModel;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.JiveLikable;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.Date;

public class ActivityItemViewLayout extends LinearLayout implements ActivityItemView {

    private LinearLayout activityItemContent;
    private IconWithCountView activityLikeView;
    private TextView activityTime;
    private TextView activityActor;
    private IconWithCountView activityReplyView;
    private ImageView activityAvatar;
    private RootContentView rootContentView;
    private TextView activitySummary;

    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private final int avatarSize;
    private ImageUtils imageUtils;
    private ImageLoader imageLoader;
    private IntentUtils intentUtils;
    private DisplayUtils displayUtils;

    public ActivityItemViewLayout(Context context) {
        super(context);
        // avatarSize is read before init() runs. It caps the load options in width and height and
        // is also the target size of the circular transformation.
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size);
        init(context);
    }

    private void init(Context context) {
        imageUtils = new ImageUtils(context);
        imageLoader = new ImageLoader(context);
        intentUtils = IntentUtils.getInstance(context);
        displayUtils = new DisplayUtils(context);

        inflate(getContext(), R.layout.activity_item, this);

        activityItemContent = (LinearLayout) findViewById(R.id.activityItemContent);
        activityLikeView = (IconWithCountView) findViewById(R.id.activitylikeView);
        activityTime = (TextView) findViewById(R.id.activityTime);
        activityActor = (TextView) findViewById(R.id.activityActor);
        activityReplyView = (IconWithCountView) findViewById(R.id.activityReplyView);
        activityAvatar = (ImageView) findViewById(R.id.authorAvatar);
        rootContentView = (RootContentView) findViewById(R.id.rootContentView);
        activitySummary = (TextView) findViewById(R.id.activitySummary);
    }

    @Override
    public void bind(JiveActivityItemBase activityItemBase) {
        // Items of any other JiveActivityItemBase type are ignored, and the views keep whatever
        // they showed from the last bind.
        if(activityItemBase instanceof JiveActivityItem) {
            final JiveActivityItem activityItem = (JiveActivityItem) activityItemBase;
            // Root content is shown for every item. For root-content activities the rest of the
            // row is hidden with GONE, so it takes no space.
            rootContentView.displayContentFromItem(activityItem);
            if (activityItem.isRootContentActivity()) {
                activityItemContent.setVisibility(GONE);
            } else {
                activityItemContent.setVisibility(VISIBLE);
                displayUtils.applyText(activitySummary, activityItem.getItemSummary());
                // A new transformation is built on each bind. Its cache key depends only on the
                // pixel size, so every avatar of this size shares the same transformation key.
                Transformation prettyTransformation = new PrettyBitmapTransformation(imageUtils, avatarSize);
                ImageLoadingOptions loadingOptions = new ImageLoadingOptions();
                loadingOptions.setMaxHeight(avatarSize);
                loadingOptions.setMaxWidth(avatarSize);
                loadingOptions.setTransforms(Collections.singletonList(prettyTransformation));
                // If loading fails, the avatar falls back to a transparent colour resource, so no
                // error image appears.
                loadingOptions.setLoadErrorImageId(android.R.color.transparent);
                imageLoader.loadImageView(activityItem.getItemActorAvatarUrl(), activityAvatar, loadingOptions);
                activityActor.setText(activityItem.getItemActorName());
                activityActor.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the item from this bind, so a later bind replaces
                        // it with a listener for the new item.
                        getContext().sendBroadcast(intentUtils.getViewProfileIntent(activityItem.getItemActorUrl()));
                    }
                });

                Date updated = activityItem.getItemUpdatedTime();

                // Unlike the collection layout, this row chooses the date format from the item's
                // inbox flag.
                if (activityItemBase.isInboxItem()) {
                    jiveDateUtils.setInboxDateDisplay(updated, activityTime);
                } else {
                    jiveDateUtils.setActivityDateDisplay(updated, activityTime);
                }

                int likeCount = activityItem.getLikeCount();
                // The button stays enabled after a like even when canLike() is false, so a user
                // who has liked can still tap it. Selected follows enabled, and activated marks
                // the user's own like.
                boolean likeEnabled = activityItem.canLike() || activityItem.haveLiked();
                int replyCount = activityItem.getItemReplyCount();

                activityLikeView.setCounter(likeCount);
                activityLikeView.setEnabled(likeEnabled);
                activityLikeView.setContentDescription(getResources().getString(R.string.likeButton_contentDescription));
                activityLikeView.setCounterTitle(getResources().getString(R.string.like_button_count_title));
                activityLikeView.setSelected(likeEnabled);
                activityLikeView.setActivated(activityItem.haveLiked());

                // A new listener and a new facilitator are created on each bind. The anonymous
                // class captures this bind's activityItem, so a tap always acts on the item bound
                // last.
                activityLikeView.setOnClickListener(new LikeOnClickListenerModel(IntentUtils.getInstance(getContext()), new JiveBackgroundRestServiceRequestFacilitator(getContext(), new JiveUUIDGenerator())) {
                    @Override
                    protected JiveLikable getLikable() {
                        return activityItem;
                    }

                    // updateView rereads the like state and count from the item instead of keeping
                    // its own copy, so the counter shows whatever is on the item when it is
                    // called.
                    @Override
                    protected void updateView() {
                        activityLikeView.setActivated(activityItem.haveLiked());
                        activityLikeView.setCounter(activityItem.getLikeCount());
                    }
                });

                activityReplyView.setCounter(replyCount);
                activityReplyView.setContentDescription(getResources().getString(R.string.replyButton_contentDescription));
                activityReplyView.setCounterTitle(getResources().getString(R.string.reply_button_count_title));
                activityReplyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().sendBroadcast(intentUtils.getCreateReplyIntent(activityItem.getItemAPIUrl()));
                    }
                });
                // When the item cannot take replies, the reply counter is hidden with GONE,
                // although its listener and counter have already been set.
                activityReplyView.setVisibility(activityItem.getCanReply() ? View.VISIBLE : View.GONE);
            }

        }
    }
}
