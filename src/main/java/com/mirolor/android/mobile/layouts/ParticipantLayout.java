/*
 * Shows one person as an avatar, a name and an optional title, and sends a view-profile broadcast
 * when tapped. refresh fills the views from a PersonInfo and replaces the click listener each
 * time. Because of this, a reused layout always acts on the last item passed in. The broadcast
 * carries an intent built by IntentUtils from the person's URL.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.PersonInfo;

public class ParticipantLayout extends LinearLayout {

    private ImageView imageView;
    private RobotoTextView nameTextView;
    private AvatarUtils avatarUtils;
    private RobotoTextView titleTextView;

    public ParticipantLayout(final Context context) {
        super(context);
        initialize(context);
    }

    public ParticipantLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ParticipantLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(final Context context) {
        inflate(context, R.layout.participant, this);

        nameTextView = (RobotoTextView) findViewById(R.id.dm_cell_name);
        titleTextView = (RobotoTextView) findViewById(R.id.dm_cell_title);
        imageView =  (ImageView) findViewById(R.id.dm_cell_avatar);

        avatarUtils = AvatarUtils.getInstance(context);
    }

    public void refresh(final PersonInfo item) {

        // The avatar is loaded at the jive_large_avatar_size dimension, converted to pixels.
        avatarUtils.loadAvatarIntoView(item.getAvatarUrl(), imageView,
                getContext().getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size));

        nameTextView.setText(item.getDisplayName());

        // TextUtils.isEmpty is true for both null and empty titles, and either one hides the title
        // row.
        if(!TextUtils.isEmpty(item.getTitle())) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(item.getTitle());
        } else {
            titleTextView.setVisibility(GONE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileView(item);
            }
        });
    }

    private void showProfileView(PersonInfo info) {
        // Only the person's URL goes into the intent; no other PersonInfo field is used here.
        ParticipantLayout.this.getContext().sendBroadcast(
                IntentUtils.getInstance(ParticipantLayout.this.getContext()).getViewProfileIntent(info.getUrl()));
    }
}
