/*
 * Drives a profile screen from events on the local bus. The constructor registers for events and
 * asks the model to fetch the person. Three subscriber methods react to a person, an SDK error or
 * a loaded avatar bitmap. Each person update refreshes the layout, then either requests the first
 * photo at the medium avatar size or shows the no-image state, and then replaces the follow
 * presenter. followPressed and prepareFollowMenuItem reach that follow presenter and do nothing
 * until the first person arrives. destroy tears down the layout and the follow presenter and
 * unregisters from the bus.
 */
package com.mirolor.android.mobile.presenters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MenuItem;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.layouts.ProfileViewLayout;
import com.mirolor.android.mobile.models.ProfileModel;
import com.mirolor.android.mobile.presenters.factory.FollowingPresenterFactory;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.api.JivePersonImpl;
import com.squareup.otto.Subscribe;

import javax.annotation.Nonnull;

/**
 * Presenter for {@link ProfileViewLayout}.
 */
public class ProfileViewPresenter implements IDestroyable {

	@Nonnull
	private final Activity      activity;
	@Nonnull
	private final FollowingPresenterFactory followingPresenterFactory;
	@Nonnull
	private final LocalBus      localBus;
	@Nonnull
	private final ProfileModel  model;
	@Nonnull
	private final ProfileViewLayout layout;
	@Nonnull
	private final IErrorView errorView;

	/**
	 * Null until the first person update, and replaced on each later one.
	 */
	private FollowingPresenter followPresenter;
	/**
	 * Read once from the medium avatar dimension and passed with every image request.
	 */
	private final int avatarSize;

	public ProfileViewPresenter(@Nonnull Activity activity,
								@Nonnull FollowingPresenterFactory followingPresenterFactory,
	                            @Nonnull LocalBus localBus,
	                            @Nonnull ProfileModel model,
	                            @Nonnull ProfileViewLayout layout,
								@Nonnull IErrorView errorView) {
		this.activity = activity;
		this.followingPresenterFactory = followingPresenterFactory;
		this.localBus = localBus;
		this.model = model;
		this.layout = layout;
		this.errorView = errorView;
		this.avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size);

		// subscribe to events from model
		localBus.register(this);
		// The bus registration above comes before this fetch so the subscriber methods are in
		// place when the model posts its results.
		this.model.fetch();
	}

	@Override
	public void destroy() {
		Destroyer.destroy(layout);
		Destroyer.destroy(followPresenter);
		localBus.unregister(this);
	}

	@Subscribe
	public void updateProfile(JivePersonImpl person) {
		activity.setTitle(person.getDisplayName());
		layout.refreshProfile(person);
		// See if there is a jiveImage based avatar on the Person.
		// If there is fire off a request for that, if not use the default avatar.
		if (person.getPhotos().size() > 0) {
		    // Only the first photo is requested, and the progress bar keeps running until
		    // updateBitmap or updateError stops it.
		    model.fetchImage(person.getPhotos().get(0).getValue(), avatarSize);
		} else {
		    layout.setNoImageDisplay();
		    layout.stopProgressBar();
		}

		// The previous follow presenter is destroyed before one is built for this person, so
		// repeated updates never keep two alive; the new one is always marked followable.
		Destroyer.destroy(followPresenter);
		followPresenter = followingPresenterFactory.create(activity, person, errorView, true);
	}

	@Subscribe
	public void updateError(JiveSDKException ex) {
		// If a 403 HTTP error is thrown then the user has no permission to the content.
		String message = ex.getMessage();
		// A message such as "... [403] ..." shows the inaccessible-profile text, while a null or
		// other message goes to the error view.
		if (message != null && message.contains("[403]")) {
			String profileViewPermissionError = activity.getString(R.string.inaccessible_profile);
			MessageUtil.makeMessage(activity, profileViewPermissionError);
		} else {
			errorView.showError(ex);
		}

		// Runs after either branch, so the spinner stops whatever kind of error arrived.
		layout.stopProgressBar();
	}

	@Subscribe
	public void updateBitmap(ProfileModel.ProfileBitmapUpdate profileBitmapUpdate) {
		layout.refreshBitmap(profileBitmapUpdate.getBitmap());
		layout.stopProgressBar();
	}

	public void followPressed() {
		// The follow presenter exists only after a person update, so presses before that are
		// ignored.
		if (followPresenter != null) {
			followPresenter.showDialog();
		}
	}

	public void prepareFollowMenuItem(Resources resources, MenuItem followingMenuItem) {
		if (followPresenter != null) {
			followPresenter.prepareFollowMenuItem(resources, followingMenuItem);
		}
	}
}
