/*
 * Builds the share screen: a recipient bar with up to three chips, a list of the shared object and
 * its comments, a comment box and a send button. Every user action is forwarded to the
 * ShareEventListener given at construction, including item clicks, the send tap, the recipient-bar
 * tap and each text change. The layout keeps no share state of its own; the owner pushes data in
 * through the refresh methods. Validity is also decided outside this class and only shown here, as
 * the tint on the send button.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.ShareAdapter;
import com.mirolor.android.mobile.interfaces.ShareEventListener;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveShare;

import java.util.List;

public class ShareLayout extends LinearLayout {

    /**
     * Chip 1 shows the author and chip 2 shows the first participant. The third chip shows a "+ N"
     * count of the remaining recipients.
     */
    private ChipsImitationRecipientLayout participant1TextView;
    private ChipsImitationRecipientLayout participant2TextView;
    private ChipsImitationRecipientLayout participantNumTextView;
    private ListView listView;
    private EditText composeEditText;

    private ImageButton sendButton;

    private ShareAdapter shareAdapter;
    private final ShareEventListener listener;

    private PorterDuffColorFilter validColorFilter;
    private PorterDuffColorFilter invalidColorFilter;

    public ShareLayout(Context context, ShareEventListener listener) {
        super(context);
        this.listener = listener;
        initialize(context);
    }

    private void initialize(Context context) {
        inflate(context, R.layout.share_fragment, this);
        sendButton = (ImageButton) findViewById(R.id.send_button);
        int activeColor = context.getResources().getColor(R.color.jive_dark_blue);
        int inactiveColor = context.getResources().getColor(R.color.jive_darker_gray);
        // MULTIPLY tints the button image by the given colour, dark blue when valid and dark gray
        // when not.
        validColorFilter = new PorterDuffColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
        invalidColorFilter = new PorterDuffColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
        participant1TextView = (ChipsImitationRecipientLayout) findViewById(R.id.share_recipient_1);
        participant2TextView = (ChipsImitationRecipientLayout) findViewById(R.id.share_recipient_2);
        participantNumTextView = (ChipsImitationRecipientLayout) findViewById(R.id.share_recipient_num);
        listView = (ListView) findViewById(R.id.share_recipient_listview);
        composeEditText = (EditText) findViewById(R.id.share_comment_compose);
        View recipientBar = findViewById(R.id.recipient_bar);
        shareAdapter = new ShareAdapter(context);
        listView.setAdapter(shareAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int viewType = shareAdapter.getItemViewType(position);
                // Only rows of the SHARED_OBJECT view type are forwarded. The cast assumes the
                // adapter returns a JiveContentObject for that type, and clicks on all other rows
                // are ignored.
                if (viewType == ShareAdapter.ViewType.SHARED_OBJECT.ordinal()) {
                   listener.onSharedObjectClicked((JiveContentObject) shareAdapter.getItem(position));
                }
            }
        });

        // The button starts with the valid tint until refreshValidity is called.
        sendButton.setColorFilter(validColorFilter);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw, untrimmed text is passed, and any checks are left to the listener.
                listener.onSendCommentClicked(composeEditText.getText().toString());
            }
        });

        recipientBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParticipantBarClicked();
            }
        });

        composeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This reports the untrimmed length on every edit, including edits made by
                // refreshComment.
                listener.onCommentLengthChanged(s.toString().length());
            }
        });
    }

    public void refreshComment(String comment) {
        // setText fires afterTextChanged first with the untrimmed length. The following call then
        // reports the trimmed length, so the listener's last value ignores surrounding spaces.
        // comment must not be null, because trim would throw.
        composeEditText.setText(comment);
        listener.onCommentLengthChanged(comment.trim().length());
    }

    public void refreshComments(List<JiveContentObjectInfo> comments) {
        shareAdapter.refreshComments(comments);
        // Scrolls to the last row so that the newest comment is visible.
        listView.setSelection(shareAdapter.getCount() - 1);
    }

    public void refreshParticipants(JivePerson author, List<JivePerson> participants) {
        // Visibility is reset on every call, so shrinking the list hides chips left over from an
        // earlier, larger call.
        participant1TextView.setVisibility(VISIBLE);
        participant1TextView.setRecipient(author);
        participant2TextView.setVisibility(GONE);
        participantNumTextView.setVisibility(GONE);
        if (participants.size() >= 1) {
            participant2TextView.setVisibility(VISIBLE);
            participant2TextView.setRecipient(participants.get(0));
        }

        if (participants.size() >= 2) {
            participantNumTextView.setVisibility(VISIBLE);
            // The count covers everyone after the first participant. For example, three
            // participants show chip 2 with the first one and the text "+ 2".
            participantNumTextView.setText(String.format("+ %d", participants.size() - 1));
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(onScrollListener);
    }

    public void insertMention(MentionInfo mention) {
    }

    public void refreshValidity(boolean valid) {
        sendButton.setColorFilter(valid ? validColorFilter : invalidColorFilter);
    }

    public void refreshShare(JiveShare share) {
        shareAdapter.refreshShare(share);
    }
}
