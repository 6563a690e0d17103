/*
 * Shows one comment row: the author's avatar and name, which open the author's profile, a time
 * label, a spinner for temporary comments, and the body text. displayComment runs the four display
 * steps in turn. The body uses the Spanned text already cached on the comment's info object. If
 * none is cached yet, it starts HTML parsing. The parsing listener stores each result on the
 * adapter's item at the row's position and calls notifyDataSetChanged, so the row is bound again
 * with the cached text. A profile click sends a broadcast intent built from the author's "self"
 * resource URL.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.mobile.utils.html.DefaultHtmlParsingListener;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;

import java.util.Date;

/**
 * Presents content comments in a LinearLayout.
 */
public class SimpleCommentViewLayout extends LinearLayout {
    /**
     * The label shown for a temporary comment that has no time yet; it is read once when the row
     * is set up.
     */
    private String sending;

    private ImageView authorAvatar;
    private TextView authorName;
    private TextView commentTime;
    private ProgressBar progressBar;
    private TextView commentBody;

    private JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private ViewUtils viewUtils = new ViewUtils();

    private IntentUtils intentUtils;
    private HtmlUtils htmlUtils;
    private AvatarUtils avatarUtils;

    private final int avatarSize;

    public SimpleCommentViewLayout(Context context) {
        super(context);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size);
        initialize(context);
    }

    private void initialize(Context context) {
        inflate(context, R.layout.simple_comment, this);

        authorAvatar = (ImageView) findViewById(R.id.author_avatar);
        authorName = (TextView) findViewById(R.id.author_name);
        commentTime = (TextView) findViewById(R.id.comment_time);
        progressBar = (ProgressBar) findViewById(R.id.comment_progress_bar);
        commentBody = (TextView) findViewById(R.id.comment_body);

        // Makes links in the rendered body respond to taps.
        commentBody.setMovementMethod(LinkMovementMethod.getInstance());
        htmlUtils = new HtmlUtils(context);
        avatarUtils = AvatarUtils.getInstance(context);
        intentUtils = IntentUtils.getInstance(context);
        sending = getResources().getString(R.string.direct_message_sending);
    }

    /**
     * The position and adapter are used only by the parsing listener, to find the item and refresh
     * the list.
     */
    public void displayComment(JiveContentObjectInfo comment, int position, BaseAdapter itemAdapter) {
        JiveContentObject contentObject = comment.getContentObject();

        displayAuthor(contentObject);
        displayTime(comment);
        displayProgressIndicator(comment);
        displayCommentBody(comment, position, itemAdapter);
    }

    private void displayProgressIndicator(JiveContentObjectInfo comment) {
        // spinner displays progress when it is visible
        progressBar.setVisibility(comment.isTemporary() ? View.VISIBLE : View.GONE);
    }

    /**
     * There are three cases. A known update time shows as a fuzzy time relative to now. A
     * temporary comment with no time shows the sending label. Otherwise the text is cleared, so a
     * recycled row does not keep an old time.
     */
    protected void displayTime(JiveContentObjectInfo comment) {
        Date updatedDate = comment.getContentObject().getUpdatedTime();

        if(updatedDate != null) {
            Date now = new Date();
            CharSequence timeString = jiveDateUtils.getFuzzyDateString(getContext(), now, updatedDate);
            commentTime.setText(timeString);
        }
        else if(comment.isTemporary()) {
            commentTime.setText(sending);
        }
        else {
            commentTime.setText("");
        }
    }

    protected void displayAuthor(final JiveContentObject contentObject) {
        JivePerson authorPerson = contentObject.getAuthor();
        // The avatar is hidden first, so a row whose author or avatar URL is missing shows no
        // leftover image.
        authorAvatar.setVisibility(INVISIBLE);
        if (authorPerson != null) {
            OnClickListener openProfile = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleCommentViewLayout.this.showProfileView(contentObject);
                }
            };

            String avatarUrlString = authorPerson.getAvatarUrl();
            if (avatarUrlString != null) {
                authorAvatar.setVisibility(VISIBLE);
                avatarUtils.loadAvatarIntoView(avatarUrlString, authorAvatar, avatarSize);

                authorAvatar.setOnClickListener(openProfile);
            }

            // Note: if the view has no content, poof it, to let it collapse
            viewUtils.setTextOrPoofIfEmpty(authorName, authorPerson.getDisplayName());
            // The name and the avatar share one listener, so either one opens the same profile.
            authorName.setOnClickListener(openProfile);
        }
    }

    protected void displayCommentBody(JiveContentObjectInfo contentObjectInfo,
            int pos, BaseAdapter itemAdapter) {
        JiveContentObject contentObject = contentObjectInfo.getContentObject();

        // avoid craziness around null strings if we have a null body
        String body = contentObject.getContentBody();
        String contentType = contentObject.getContentType();
        // A missing body or content type clears the text rather than parsing.
        boolean shouldEmpty = TextUtils.isEmpty(body) ||
                TextUtils.isEmpty(contentType);

        if (shouldEmpty) {
            commentBody.setText("");
        }
        else {
            // Cached text is reused. Parsing happens only until the listener has stored a result
            // on the item.
            Spanned text = contentObjectInfo.getText();
            if (text == null) {
                htmlUtils.parseHtml(body,
                        new HtmlParsingListener(pos, itemAdapter, this));
            }
            else {
                commentBody.setText(text);
            }
        }
    }

    private void showProfileView(JiveContentObject message) {
        // The click listeners that reach this method are set only when the author is non-null.
        String contentUri = message.getAuthor().getResource("self").getRefUrl();
        Intent intent = intentUtils.getViewProfileIntent(contentUri);
        getContext().sendBroadcast(intent);
    }

    /**
     * Listener for the parsed HTML; stores the parsed text on the adapter item and refreshes the display.
     */
    protected static class HtmlParsingListener extends DefaultHtmlParsingListener {
        /**
         * Log tag taken from the runtime class name.
         */
        private final String TAG = this.getClass().getName();
        private int position;
        private BaseAdapter baseAdapter;
        private SimpleCommentViewLayout viewLayout;

        public HtmlParsingListener(int position, BaseAdapter baseAdapter, SimpleCommentViewLayout viewLayout) {
            this.position = position;
            this.baseAdapter = baseAdapter;
            this.viewLayout = viewLayout;
        }

        /**
         * Partial results are stored and shown as they arrive, not only when parsing finishes.
         */
        @Override
        public void onUpdate(Spanned working) {
            if (updateItem(working)) {
                baseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFinished(Spanned working, boolean containsUnsupportedContent) {
            if (updateItem(working)) {
                baseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onParsingError(Exception exception) {
            MessageUtil.makeMessage(viewLayout.getContext(), exception.getLocalizedMessage());
        }

        /**
         * Writes the text onto the adapter's item at the stored position. If that item is not a
         * content info object, for example because the data has changed since parsing started, the
         * text is logged and dropped, and no refresh follows.
         */
        protected boolean updateItem(Spanned text) {
            boolean updated = false;
            Object rawContentObject = baseAdapter.getItem(position);
            if (rawContentObject instanceof JiveContentObjectInfo) {
                ((JiveContentObjectInfo)rawContentObject).setText(text);
                updated = true;
            }
            else {
                JiveLogger.GENERIC_LOGGER.e(TAG, "WTF: expected JiveContentObjectInfo, was " +
                        (rawContentObject == null ? "null" : rawContentObject.getClass().getName()));
            }

            return updated;
        }
    }
}
