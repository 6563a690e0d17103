package com.mirolor.android.mobile.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.ReplyItemViewLayoutUtils;
import com.mirolor.android.mobile.utils.html.DefaultHtmlParsingListener;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.mobile.views.ImageToggleButton;
import com.mirolor.android.mobile.views.JiveContentWebView;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.JiveSummaryObject;
import com.mirolor.android.sdk.api.types.ItemType;

/**
 * Describes the layout of a reply row
 */
public class ReplyItemViewLayout extends LinearLayout {
    protected TextView externalVisibilityView;
    protected HtmlUtils htmlUtils;
    protected TextView replyBodyTextView;
    protected JiveContentWebView replyBodyJiveContentWebView;
    protected FrameLayout replyBodyContainer;
    private String postReplyToUrl;
    private String authorSelfUrl;
    protected LinearLayout replyIndicator;
    protected ContentHeaderViewLayout contentHeaderViewLayout;
    protected String placeApiUrl;
    private boolean externallyVisible;
    protected IntentUtils intentUtils;
    protected ReplyItemViewLayoutUtils replyItemViewLayoutUtils;
    private ItemType itemType;
    private ImageToggleButton htmlToggleButton;
    private int avatarSize;
    private JiveContentObjectInfo boundContentInfo;

    public ReplyItemViewLayout(Context context) {
        super(context);
        initialize(context);
    }

    public ReplyItemViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ReplyItemViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // getLayoutResourceId is overridable and is called from the constructor, so an override
        // runs before the subclass's own fields are initialized and must not read them.
        View rootLayout = inflate(context, getLayoutResourceId(), this);

        externalVisibilityView = (TextView) rootLayout.findViewById(R.id.externalVisibilityView);
        setClickable(false);

        this.avatarSize = context.getResources().getDimensionPixelSize(
                R.dimen.jive_medium_avatar_size);
        this.htmlUtils = new HtmlUtils(context);

        this.intentUtils = IntentUtils.getInstance(context);
        this.replyItemViewLayoutUtils = ReplyItemViewLayoutUtils
                .getInstance(context);

        this.replyIndicator = (LinearLayout) this
                .findViewById(R.id.hasReplies);
        this.replyBodyContainer = (FrameLayout)this.findViewById(R.id.headerContentBodyContainer);
        // Inflated without a parent and added at index 0 of the container; the web view, once
        // created, always goes at index 1.
        this.replyBodyTextView = (TextView)LayoutInflater.from(context).inflate(R.layout.reply_body, null);
        // LinkMovementMethod makes the links in the parsed spanned text clickable.
        this.replyBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        this.replyBodyContainer.addView(replyBodyTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.contentHeaderViewLayout = (ContentHeaderViewLayout) findViewById(R.id.contentHeaderViewLayout);
        this.contentHeaderViewLayout.setContentHeaderViewListener(new ContentHeaderViewLayout.ContentHeaderViewListener() {
            @Override
            public void onClickAuthor(ContentHeaderViewLayout actionViewLayout) {
                // Each header callback broadcasts only when its url is known. A reply without an
                // author, reply url, item type or place does nothing on click.
                if (authorSelfUrl != null) {
                    getContext().sendBroadcast(
                            intentUtils
                                    .getViewProfileIntent(authorSelfUrl));
                }
            }

            @Override
            public void onClickReply(ContentHeaderViewLayout actionViewLayout) {
                if (postReplyToUrl != null && itemType != null) {
                    getContext().sendBroadcast(
                            intentUtils.getCreateReplyIntent(postReplyToUrl,
                                    itemType, externallyVisible));
                }
            }

            @Override
            public void onClickContainer(ContentHeaderViewLayout actionViewLayout) {
                if (placeApiUrl != null) {
                    getContext().sendBroadcast(
                            intentUtils.getViewPlaceIntent(placeApiUrl));
                }
            }
        });
        htmlToggleButton = (ImageToggleButton) contentHeaderViewLayout.findViewById(R.id.htmlToggleView);
        htmlToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is flipped locally first. The broadcast carries this view, whose
                // position tag is set on bind and in onFinished, so the receiver can find the row.
                htmlToggleButton.toggle();
                replyItemViewLayoutUtils.sendToggleHtmlBroadcastIntent(view);
            }
        });
    }

    /**
     * update this layout to describe the information provided in the content
     * object
     *
     * @param contentInfo
     *            the object which contains all of the information which can be
     *            displayed using this view
     * @param position
     *            the location in the adapter at which this item exists
     * @param baseAdapter
     *            the adapter in which this view is being placed
     * @param parent
     *            the parent view group
     * @param fullBodyHtml
     *            true should updated the display to show the full html body
     *            instead of stripping out the parts that cannot be displayed
     *            properly by non-JiveContentWebView items
     */
    public void displayReply(JiveContentObjectInfo contentInfo, int position,
                             BaseAdapter baseAdapter, ViewGroup parent, boolean fullBodyHtml) {
        JiveContentObject content = contentInfo.getContentObject();

        // These are reassigned on every bind, so a reused row does not reply to a previous item.
        this.boundContentInfo = contentInfo;
        this.postReplyToUrl = content.getPostReplyToUrl();
        this.itemType = content.getType();
        this.displayAuthor(content);
        this.displayReplyBody(contentInfo, position, baseAdapter, fullBodyHtml);
        this.displayLikeCount(content);
        this.displayReplyCount(content);
        this.displayTime(content);
    }

    /**
     * change the content header's date to be the published time of this reply
     *
     * @param content
     *            the object which contains the published time which should be
     *            displayed
     */
    protected void displayTime(JiveContentObject content) {
        this.contentHeaderViewLayout.setUpdatedDate(content.getPublishedTime());
    }

    /**
     * show or hide the replies indicator depending on if the provided
     * reply/comment/etc has replies.
     *
     * @param content
     *            the object which contains information about its own replies
     */
    protected void displayReplyCount(JiveContentObject content) {
        if (this.replyIndicator != null) {
            // INVISIBLE rather than GONE keeps the indicator's space, so rows with and without
            // replies line up.
            this.replyIndicator.setVisibility(content.hasReplies() ? View.VISIBLE : View.INVISIBLE);
        }

        this.contentHeaderViewLayout.setRepliable(content);
    }

    /**
     * changes the display of the like indicator to provide information about
     * the likes of the content item.
     *
     * @param content
     *            the object which contains the number of times it has been
     *            liked
     */
    protected void displayLikeCount(JiveContentObject content) {
        this.contentHeaderViewLayout.setLikeable(content);
    }

    /**
     * update the content header's author and image information using the
     * content object's author
     *
     * @param content
     *            the content object which contains the author whose information
     *            should be displayed
     */
    protected void displayAuthor(JiveContentObject content) {
        JivePerson author = content.getAuthor();

        // With no author, the profile url is cleared so a click on the author does nothing.
        if (author == null) {
            this.contentHeaderViewLayout.setRawAuthorText(null);
            this.contentHeaderViewLayout.setAuthorAvatarBitmap(null, true);
            this.authorSelfUrl = null;
        } else {
            this.contentHeaderViewLayout.setRawAuthorText(author
                    .getDisplayName());
            // The profile url comes only from the author's "self" resource; without it, clicking
            // the author is ignored.
            JiveResource authorSelfResource = author.getResource("self");
            if (authorSelfResource == null) {
                this.authorSelfUrl = null;
            } else {
                this.authorSelfUrl = authorSelfResource.getRefUrl();
            }

            if (author.getAvatarUrl() != null) {
                this.contentHeaderViewLayout.setAuthorAvatarUrl(
                        author.getAvatarUrl(), this.avatarSize,
                        author.isExternalContributor());
            } else {
                this.contentHeaderViewLayout.setAuthorAvatarBitmap(null, true);
            }

        }
    }

    /**
     * display the reply body, either as parsed text in the text view or as
     * full html in the web view
     *
     * @param contentInfo
     *            the object which contains the reply body
     * @param position
     *            the location of this item in the base adapter used for this
     *            view
     * @param baseAdapter
     *            the adapter in which this view is being displayed
     * @param htmlVisible
     *            true if the full html body should be shown in the web view
     */
    protected void displayReplyBody(JiveContentObjectInfo contentInfo,
                                    int position, BaseAdapter baseAdapter, boolean htmlVisible) {
        JiveContentObject content = contentInfo.getContentObject();
        String htmlBody = content.getContentBody();
        String contentType = content.getContentType();
        // A body without a content type cannot be loaded into the web view, so either missing
        // value hides the body.
        boolean shouldHideBodyView = TextUtils.isEmpty(htmlBody)
                || TextUtils.isEmpty(contentType);

        if (shouldHideBodyView) {
            this.replyBodyTextView.setText("");
            collapseHTML();
        } else if (htmlVisible) {
            expandHTML();
            // The text view's line height is passed so the web view renders lines at the same
            // spacing as the plain text.
            replyBodyJiveContentWebView.loadDataWithLineHeight(htmlBody, contentType, "UTF-8", replyBodyTextView.getLineHeight());
        } else {
            // display the data in the text view
            Spanned spanned = contentInfo.getText();
            // The parsed text is cached in contentInfo; null means the body has not been parsed
            // yet. The listener stores the result and notifies the adapter, and the rebind then
            // takes the cached branch.
            if (spanned == null) {
                this.replyBodyTextView.setText("");
                htmlUtils.parseHtml(htmlBody,
                        this.createHtmlParsingListener(position, baseAdapter, contentInfo));
            } else {
                this.replyBodyTextView.setText(spanned);
            }
            collapseHTML();
        }

        // The position tag lets handlers map this view back to its adapter row.
        this.replyItemViewLayoutUtils.setPositionTag(this.replyBodyTextView,
                position);
        this.replyItemViewLayoutUtils.setPositionTag(this.htmlToggleButton,
                position);
    }

    /**
     * create the html parsing listener used to complete the information needed
     * to display this reply
     *
     * @param position
     *            the location of this item in the base adapter used for this
     *            view
     * @param baseAdapter
     *            the adapter in which this view is being displayed
     * @param contentInfo
     *            the object which contains the reply body
     * @return the new parsing listener
     */
    protected ReplyViewHtmlParsingListener createHtmlParsingListener(
            int position, BaseAdapter baseAdapter,
            JiveContentObjectInfo contentInfo) {
        return new ReplyViewHtmlParsingListener(position, baseAdapter,
                contentInfo);
    }

    /**
     * save the API url for the provided place
     *
     * @param place
     *            the place which contains the API url
     */
    protected void setPlaceUrl(JiveSummaryObject place) {
        this.placeApiUrl = place != null ? place.getAPIUrl() : null;
    }

    /**
     * display the external visibility based on the provided argument
     *
     * @param visible
     *            if the external visibility view should be displayed or hidden
     */
    protected void setExternallyVisible(boolean visible) {
        this.externallyVisible = visible;
        this.externalVisibilityView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected int getLayoutResourceId() {
        return R.layout.reply_item_view;
    }

    /**
     * Parsing may finish after the list has changed. Results are written only if the adapter still
     * holds the same contentInfo at the same position.
     */
    protected class ReplyViewHtmlParsingListener extends
            DefaultHtmlParsingListener {
        private final String TAG = this.getClass().getName();
        private final int position;
        private final BaseAdapter baseAdapter;
        private final JiveContentObjectInfo contentInfo;

        /**
         * create a new instance using the specified values
         *
         * @param position
         *            the location of this item in the base adapter used for
         *            this view
         * @param baseAdapter
         *            the adapter in which this view is being displayed
         * @param contentInfo
         *            the object which contains the reply body
         */
        public ReplyViewHtmlParsingListener(int position,
                                            BaseAdapter baseAdapter, JiveContentObjectInfo contentInfo) {
            this.position = position;
            this.baseAdapter = baseAdapter;
            this.contentInfo = contentInfo;
        }

        @Override
        public void onUpdate(Spanned spanned) {
            if (this.updateItem(spanned)) {
                // notifyDataSetChanged rebinds the row, which now reads the cached text from
                // contentInfo.
                this.baseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFinished(Spanned spanned, boolean containsUnsupportedContent) {
            if (this.updateItem(spanned)) {
                this.baseAdapter.notifyDataSetChanged();
                if (boundContentInfo == contentInfo) {
                    replyItemViewLayoutUtils.setPositionTag(htmlToggleButton, position);
                    // The HTML toggle appears only when the parser found content the text view cannot
                    // render.
                    htmlToggleButton.setVisibility(containsUnsupportedContent ? VISIBLE : View.INVISIBLE);
                }
            }
        }

        @Override
        public void onParsingError(Exception e) {
            MessageUtil.makeMessage(getContext(), e.getLocalizedMessage());
        }

        protected boolean updateItem(Spanned spanned) {
            boolean dataSetChanged = false;
            // Guards against the row having been removed while parsing ran.
            if (position < baseAdapter.getCount()) {
                Object item = this.baseAdapter.getItem(position);
                // Identity check: a different object at this position means the row was rebound to
                // another reply, so its text is left alone.
                if (item == contentInfo) {
                    contentInfo.setText(spanned);
                    dataSetChanged = true;
                } else {
                    JiveLogger.GENERIC_LOGGER
                            .e(TAG,
                                    "WTF: expected JiveContentObjectInfo, was "
                                            + ((item == null) ? "null" : item
                                                    .getClass().getName()));
                }
            } else {
                JiveLogger.GENERIC_LOGGER
                        .w(TAG,
                                "Tried to update an item after it has been removed from its baseAdapter");
            }

            return dataSetChanged;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void expandHTML() {
        // INVISIBLE keeps the text view measured, so the frame is at least as tall as the text
        // view.
        replyBodyTextView.setVisibility(View.INVISIBLE);
        htmlToggleButton.setChecked(true);
        if (replyBodyJiveContentWebView == null) {
            // The web view is created on the first expand and then reused for later expands.
            replyBodyJiveContentWebView = new JiveContentWebView(getContext());
            replyBodyJiveContentWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //JiveContentWebView always gets added to index 1, because the TextView always exists at index 0
            replyBodyContainer.addView(replyBodyJiveContentWebView, 1);
        }

        replyBodyJiveContentWebView.setVisibility(View.VISIBLE);
    }

    private void collapseHTML() {
        replyBodyTextView.setVisibility(View.VISIBLE);
        htmlToggleButton.setChecked(false);
        if (replyBodyJiveContentWebView != null) {
            // Loading about:blank drops the previous reply's page before the view is hidden.
            replyBodyJiveContentWebView.loadUrl("about:blank");
            replyBodyJiveContentWebView.setVisibility(View.INVISIBLE);
        }
    }
}
