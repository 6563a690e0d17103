/*
 * Renders a recipient as a compact row with a name and an avatar. setText shows plain text only,
 * while setRecipient shows a person's display name and loads the avatar through an ImageLoader,
 * bounded by the small avatar size.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;

public class ChipsImitationRecipientLayout extends LinearLayout {
	
	private TextView recipientText;
	private ImageView avatarView;
	private ImageLoader imageLoader;
	
	public ChipsImitationRecipientLayout(Context context) {
		super(context);
		initialize(context);		
	}

	public ChipsImitationRecipientLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ChipsImitationRecipientLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Each instance creates its own ImageLoader after inflating, and the widget lookups need the
	 * inflated layout.
	 */
	private void initialize(Context context) {
		inflate(context, R.layout.chips_imitation_recipient_layout, this);
		imageLoader = new ImageLoader(context);
		recipientText = (TextView) findViewById(R.id.recipient_name);
		avatarView = (ImageView) findViewById(R.id.recipient_avatar_image);
	}
	
	/**
	 * Does not change the avatar's visibility.
	 */
	public void setText(String text) {
		recipientText.setText(text);
	}

	public void setRecipient(JivePerson jivePerson) {
		recipientText.setText(jivePerson.getDisplayName());
		// setRecipient makes the avatar visible.
		avatarView.setVisibility(View.VISIBLE);
		// One pixel size serves as both the maximum height and the maximum width, so the avatar
		// fits a square.
		int avatarSize = getContext().getResources().getDimensionPixelSize(R.dimen.jive_small_avatar_size);
		ImageLoadingOptions imageoptions = new ImageLoadingOptions();
		imageoptions.setMaxHeight(avatarSize);
		imageoptions.setMaxWidth(avatarSize);
		// A failed load shows a transparent colour instead of an error image.
		imageoptions.setLoadErrorImageId(android.R.color.transparent);
		imageLoader.loadImageView(jivePerson.getAvatarUrl(), avatarView, imageoptions);
	}
}
