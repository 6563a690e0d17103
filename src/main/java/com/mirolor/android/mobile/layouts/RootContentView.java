/*
 * Renders one activity-stream item as a card showing its subject, its place line, its author line,
 * a type icon, a timestamp and like and reply controls. init inflates the layout once, reads the
 * HTML format strings and looks up every child view. After that, displayContentFromItem can be
 * called repeatedly, including on a recycled view, to rebind all of these views to a new
 * JiveActivityItem. The like control delegates to LikeOnClickListenerModel, and the reply control
 * sends a broadcast built by IntentUtils.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.models.LikeOnClickListenerModel;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.mobile.utils.ObjectTypeIconMapper;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveLikable;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;

public class RootContentView extends RelativeLayout {

    /**
     * Holds the like and reply counters. It is hidden for items that are not root content
     * activities.
     */
    private ViewGroup likesRepliesContainer;

    private IconWithCountView replyView;
    private IconWithCountView likeView;

    private TextView contentTime;
    private TextView contentContainer;
    private TextView contentContainerCreator;
    private TextView contentSubject;
    private ImageView contentIcon;

    /**
     * The three format strings below are HTML templates. They are read once in init and reused on
     * every bind.
     */
    private DisplayUtils displayUtils;
    private String byContainerModifier;
    private String inContainer;
    private String mentionedContainer;
    private final ObjectTypeIconMapper objectTypeIconMapper = ObjectTypeIconMapper.SINGLETON;
    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private IntentUtils intentUtils;

    public RootContentView(Context context) {
        super(context);
        init();
    }

    public RootContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RootContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout must be inflated into this view before any findViewById call below, or every
        // lookup would return null.
        inflate(getContext(), R.layout.root_content, this);

        Resources resources = getContext().getResources();
        byContainerModifier = resources.getString(R.string.activity_stream_modified_document_html_format);
        inContainer = resources.getString(R.string.activity_stream_container_name_html_format);
        mentionedContainer = resources.getString(R.string.activity_stream_container_mentioned_html_format);

        intentUtils = IntentUtils.getInstance(getContext());
        displayUtils = new DisplayUtils(getContext());

        likesRepliesContainer = (ViewGroup) findViewById(R.id.likesRepliesContainer);
        replyView = (IconWithCountView) findViewById(R.id.replyView);

        contentTime = (TextView) findViewById(R.id.contentTime);
        contentContainer = (TextView) findViewById(R.id.contentContainer);
        contentContainerCreator = (TextView) findViewById(R.id.contentContainerCreator);
        contentIcon = (ImageView) findViewById(R.id.contentIcon);
        contentSubject = (TextView) findViewById(R.id.contentSubject);

        likeView = (IconWithCountView) findViewById(R.id.likeView);

    }

    /**
     * Every call replaces both click listeners, so clicks always act on the item bound last. The
     * author line is cleared when no name is present.
     */
    public void displayContentFromItem(final JiveActivityItem activityItem) {

        // Subject text is set through DisplayUtils.applyText rather than being set directly on the
        // TextView.
        displayUtils.applyText(contentSubject, activityItem.getRootItemName());

        String containerName = activityItem.getTargetName();
        // With no target name, the place line is collapsed and its right padding removed, so it
        // leaves no gap beside the author line.
        if (TextUtils.isEmpty(containerName)) {
            contentContainer.setText("");
            contentContainer.setPadding(0, 0, 0, 0);
            contentContainer.setVisibility(View.GONE);
        } else {
            String containerFormatString;
            // Mentions use their own template, and every other activity type uses the plain "in
            // container" one. Both templates receive the place colour as a hex string followed by
            // the container name.
            if (ActivityType.MENTIONED.equals(activityItem.getActivityType())) {
                containerFormatString = mentionedContainer;
            } else {
                containerFormatString = inContainer;
            }

            contentContainer.setText(Html.fromHtml(String.format(containerFormatString,
                    displayUtils.get32BitHexColorById(R.color.jive_activity_stream_place),
                    containerName)));
            // The 5-pixel right padding separates the visible place text from the author text.
            contentContainer.setPadding(0, 0, 5, 0);
            contentContainer.setVisibility(View.VISIBLE);
        }

        String containerActorName = activityItem.getRootItemActorName();
        if (!TextUtils.isEmpty(containerActorName)) {
            // A modified item shows the actor through the byContainerModifier template. Any other
            // type shows the actor name coloured with the author colour.
            if (ActivityType.MODIFIED.equals(activityItem.getActivityType())) {
                contentContainerCreator.setText(Html.fromHtml(String.format(byContainerModifier, containerActorName)));
            } else {
                contentContainerCreator.setText(Html.fromHtml(displayUtils.getColorHtmlString(containerActorName,
                        R.color.jive_activity_stream_author)));
            }
        } else {
            contentContainerCreator.setText("");
        }

        objectTypeIconMapper.applyItemTypeToImageViewNoPlaceholder(activityItem.getRootItemType(), contentIcon, View.GONE);

        // Both branches format the same root-item update time, choosing the inbox style or the
        // activity style according to the item.
        if (activityItem.isInboxItem()) {
            jiveDateUtils.setInboxDateDisplay(activityItem.getRootItemUpdatedTime(), contentTime);
        } else {
            jiveDateUtils.setActivityDateDisplay(activityItem.getRootItemUpdatedTime(), contentTime);
        }

        int likes = activityItem.getLikeCount();
        int replies = activityItem.getItemReplyCount();

        // Counters are written only when the container is shown. When it is hidden, a recycled
        // view keeps its previous counts inside the hidden container.
        if (activityItem.isRootContentActivity()) {
            likesRepliesContainer.setVisibility(View.VISIBLE);
            likeView.setCounter(likes);
            replyView.setCounter(replies);
        } else {
            likesRepliesContainer.setVisibility(View.GONE);
        }

        // The control is enabled if either flag holds. For example, canLike false with haveLiked
        // true still gives an enabled, selected button whose activated state marks the existing
        // like.
        boolean likeEnabled = activityItem.canLike() || activityItem.haveLiked();
        likeView.setEnabled(likeEnabled);
        likeView.setContentDescription(getResources().getString(R.string.likeButton_contentDescription));
        likeView.setCounterTitle(getResources().getString(R.string.like_button_count_title));
        likeView.setSelected(likeEnabled);
        likeView.setActivated(activityItem.haveLiked());
        // A new listener is built on each bind, with its own request facilitator and UUID
        // generator.
        likeView.setOnClickListener(new LikeOnClickListenerModel(IntentUtils.getInstance(getContext()),
                new JiveBackgroundRestServiceRequestFacilitator(getContext(), new JiveUUIDGenerator())) {

            @Override
            protected JiveLikable getLikable() {
                return activityItem;
            }

            @Override
            protected void updateView() {
                likeView.setActivated(activityItem.haveLiked());
                likeView.setCounter(activityItem.getLikeCount());
            }
        });

        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply intent is built from the item's API URL and sent as a broadcast, not
                // started as an activity.
                getContext().sendBroadcast(intentUtils.getCreateReplyIntent(activityItem.getItemAPIUrl()));
            }
        });
        replyView.setContentDescription(getResources().getString(R.string.replyButton_contentDescription));
        replyView.setCounterTitle(getResources().getString(R.string.reply_button_count_title));
        // GONE rather than INVISIBLE, so a non-repliable item frees the reply button's space.
        replyView.setVisibility(activityItem.getCanReply() ? View.VISIBLE : View.GONE);

    }

}
