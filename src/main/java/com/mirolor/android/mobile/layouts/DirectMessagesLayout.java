/*
 * Builds the direct-message screen: a message list, a recipient entry field with autocomplete, a
 * participant bar, a compose field and a send button. Clicks, recipient changes and compose text
 * changes are turned into events posted on the LocalBus. That bus starts null and is only assigned
 * in setLocalBus, so it must be set before any listener can fire. The owner pushes state back in
 * through the refresh and set methods. Views are inflated and looked up in initialize, and every
 * other method relies on a constructor having run it first.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.DirectMessageAdapter;
import com.mirolor.android.mobile.adapters.JiveSearchPeopleAdapter;
import com.mirolor.android.mobile.layouts.events.DirectMessagesContentLengthChanged;
import com.mirolor.android.mobile.layouts.events.DirectMessagesLayoutParticipantsUpdate;
import com.mirolor.android.mobile.layouts.events.DirectMessagesListViewClicked;
import com.mirolor.android.mobile.layouts.events.DirectMessagesRecipientBarPressed;
import com.mirolor.android.mobile.layouts.events.DirectMessagesSendPressed;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.JiveRecipientEditTextObserver;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.mobile.views.JiveRecipientEditTextView;
import com.mirolor.android.sdk.api.JivePerson;

import java.util.Collection;
import java.util.List;

public class DirectMessagesLayout extends LinearLayout {
    private ListView listView;
    private EditText composeEditText;
    private ImageButton sendButton;
    private LocalBus localBus;
    private LinearLayout recipientBar;
    private DirectMessageAdapter messageAdapter;
    private ChipsImitationRecipientLayout participant1Layout;
    private ChipsImitationRecipientLayout participant2Layout;
    private ChipsImitationRecipientLayout participantNumTextView;
    /**
     * Format string read from resources. refreshParticipants fills it with the participant count
     * minus one.
     */
    private String dm_plus;
    private ProgressBar progressBar;
    /**
     * Resolved once in initialize. Blue tints the send button in the valid state and gray in the
     * invalid state (see refreshValidity).
     */
    private int jiveBlue;
    private int jiveGray;

    private JiveRecipientEditTextView editTextView;

    public DirectMessagesLayout(Context context) {
        super(context);
        initialize(context);
    }

    public DirectMessagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DirectMessagesLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Called by all three constructors. The layout must be inflated into this view first, because
     * every following findViewById depends on those children existing.
     */
    public void initialize(final Context context) {
        inflate(context, R.layout.direct_messages, this);

        messageAdapter = new DirectMessageAdapter(getContext());
        jiveBlue = context.getResources().getColor(R.color.jive_dark_blue);
        jiveGray = context.getResources().getColor(R.color.jive_dark_gray);

        dm_plus = context.getResources().getString(R.string.direct_message_plus_n);

        participant1Layout = (ChipsImitationRecipientLayout) findViewById(R.id.dm_recipient_1);
        participant2Layout = (ChipsImitationRecipientLayout) findViewById(R.id.dm_recipient_2);
        participantNumTextView = (ChipsImitationRecipientLayout) findViewById(R.id.dm_recipient_num);
        progressBar = (ProgressBar) findViewById(R.id.dm_progress_bar);

        listView = (ListView) findViewById(R.id.dm_recipient_listview);

        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only a bare event is posted. The row position and id are dropped, so receivers
                // cannot tell which message was tapped.
                localBus.post(new DirectMessagesListViewClicked());
            }
        });

        editTextView = (JiveRecipientEditTextView) findViewById(R.id.dm_recipients_edit_text);
        editTextView.setVisibility(View.VISIBLE);
        editTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // Whenever the observer reports a changed collection of recipient ids, that collection is
        // forwarded on the bus as a participants update.
        editTextView.addTextChangedListener(new JiveRecipientEditTextObserver(editTextView) {
            @Override
            public void afterCollectionUpdated(Collection<Long> updatedIdentifiers) {
                localBus.post(new DirectMessagesLayoutParticipantsUpdate(updatedIdentifiers));
            }
        });

        sendButton = (ImageButton) findViewById(R.id.send_button);
        // The button starts with the same blue tint refreshValidity uses for the valid state.
        // MULTIPLY blends the tint with the icon's own pixels.
        sendButton.setColorFilter(new PorterDuffColorFilter(jiveBlue,
                PorterDuff.Mode.MULTIPLY));

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the compose text exactly as typed, without trimming. composeEditText is
                // assigned further down, but it is only read at click time, after initialize has
                // finished.
                localBus.post(new DirectMessagesSendPressed(composeEditText.getText().toString()));
            }
        });

        recipientBar = (LinearLayout) findViewById(R.id.recipient_bar);
        recipientBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                localBus.post(new DirectMessagesRecipientBarPressed());
            }
        });

        composeEditText = (EditText) findViewById(R.id.dm_compose_edittext);
        composeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length counts whitespace. A compose text of "hi " posts 3 here.
                localBus.post(new DirectMessagesContentLengthChanged(editable.toString().length()));
            }
        });
    }

    public void refreshMessage(final String message) {
        composeEditText.setText(message);
        // setText already fires the watcher above, which posts the untrimmed length. This second
        // post carries the trimmed length, so for "hi " receivers see 3 and then 2. message must
        // not be null.
        localBus.post(new DirectMessagesContentLengthChanged(message.trim().length()));
    }

    public void refreshMessages(final List<JiveContentObjectInfo> messages) {
        messageAdapter.refresh(messages);
        // Selects the last row so the newest message is shown. With 5 messages, row 4 is selected.
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * Switches the bar from entry mode to display mode: the entry field is hidden and cleared, the
     * author goes in the first chip, and the other chips depend on participants, which must not be
     * null. The weight sum becomes 1.5 with no participants and 2.5 with one or more.
     */
    public void refreshParticipants(final JivePerson author, final List<JivePerson> participants) {
        editTextView.setVisibility(GONE);
        editTextView.setText("");

        participant1Layout.setVisibility(VISIBLE);
        participant1Layout.setRecipient(author);
        participant2Layout.setVisibility(GONE);
        participantNumTextView.setVisibility(GONE);

        float layoutWeightSum = 1f;

        if (participants.size() >= 1) {
            participant2Layout.setVisibility(VISIBLE);
            participant2Layout.setRecipient(participants.get(0));
            layoutWeightSum++;
        }

        if (participants.size() >= 2) {
            participantNumTextView.setVisibility(VISIBLE);
            // The first participant already has its own chip, so with 3 participants the second
            // chip shows participants[0] and the format gets 2.
            participantNumTextView.setText(String.format(dm_plus, participants.size() - 1));
        }

        // The half unit is added in every case, whether or not the count chip is visible.
        layoutWeightSum += 0.5f;

        recipientBar.setWeightSum(layoutWeightSum);
    }

    public void setOnScrollListener(final AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(onScrollListener);
    }

    public void setLocalBus(final LocalBus localBus) {
        this.localBus = localBus;
    }

    public void setSearchPeopleAdapter(final JiveSearchPeopleAdapter searchPeopleAdapter) {
        editTextView.setAdapter(searchPeopleAdapter);
    }

    public void setShowEditText(final boolean shouldShow) {
        // Only visibility changes; any text already in the field stays.
        editTextView.setVisibility(shouldShow ? VISIBLE : GONE);
    }

    public void setMessageText(final String text) {
        // Setting the text fires the compose watcher, so a length event is posted here too.
        composeEditText.setText(text);
    }

    public void insertMention(MentionInfo recipient) {

    }

    public void refreshValidity(boolean sizeValid) {
        int sendButtonColor;
        if (sizeValid) {
            sendButtonColor = jiveBlue;
        } else {
            sendButtonColor = jiveGray;
        }

        // A new filter replaces the previous tint on every call, so repeated calls do not stack.
        sendButton.setColorFilter(new PorterDuffColorFilter(sendButtonColor,
                PorterDuff.Mode.MULTIPLY));
    }

    public void setIsRefreshing(boolean isRefreshing) {
        // GONE rather than INVISIBLE, so the bar gives up its space while hidden.
        progressBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }
}
