package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.PeopleSearchResultListItemView;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.sdk.api.JivePerson;

/**
 *
 * This is an adapter that bridges beween a {@link JivePerson} and a {@link PeopleSearchResultListItemView}
 * this adapter is to be run on a listview when we query for a list of people e.g followers
 *
 */
public class PeopleViewAdapter extends ImmutableListAdapter<JivePerson> {

	/**
	 * Binds each JivePerson to a PeopleSearchResultListItemView. Avatars are requested at the
	 * large avatar dimension, in pixels.
	 */
	private Context context;
	private final int avatarSize;
	private final AvatarUtils avatarUtils;

	public PeopleViewAdapter(Context context) {
		this.context = context;
		avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size);
		avatarUtils = AvatarUtils.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This adapter makes only this row type, so recycled views can be cast directly.
		PeopleSearchResultListItemView myView = (PeopleSearchResultListItemView) convertView;
		if (myView == null) {
			myView = new PeopleSearchResultListItemView(parent.getContext());
		}

		JivePerson JivePerson = getItem(position);
		TextView nameView = myView.getTitleTextView();
		nameView.setText(JivePerson.getDisplayName());

		TextView summaryView = myView.getSubtitleTextView();
		summaryView.setText(JivePerson.getTitle());

		ImageView avatarView = myView.getImageView();
		avatarUtils.loadAvatarIntoView(JivePerson.getAvatarUrl(), avatarView, avatarSize);

		// Set on every bind so that a recycled row drops the flag of the person it showed before.
		myView.setExternallyVisible(JivePerson.isExternalContributor());
		return myView;
	}
}
