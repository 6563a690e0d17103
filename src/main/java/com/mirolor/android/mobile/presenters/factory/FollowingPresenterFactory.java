/*
 * Builds a fresh follow presenter for one object. Each call creates a new dialog helper, model and
 * list layout, and ties the model to the global bus, the user cache and the connection for the
 * given activity.
 */
package com.mirolor.android.mobile.presenters.factory;

import android.app.Activity;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.layouts.FollowingListLayout;
import com.mirolor.android.mobile.models.FollowingModel;
import com.mirolor.android.mobile.presenters.FollowingPresenter;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveObject;

import javax.annotation.Nonnull;

public class FollowingPresenterFactory {

	public FollowingPresenter create(
			@Nonnull Activity activity,
			@Nonnull JiveObject jiveObject,
			@Nonnull IErrorView errorView,
			boolean followable) {

		AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
		UserCache userCache = UserCache.getInstance(activity);

		FollowingModel followingModel = new FollowingModel(GlobalBus.SINGLETON,
				activity,
				userCache,
				JiveConnectionIon.getInstance(activity),
				jiveObject);
		FollowingListLayout layout = new FollowingListLayout(activity);
		FollowingPresenter followingPresenter = new FollowingPresenter(activity,
				followingModel,
				layout,
				alertDialogUtil,
				errorView);
		// followable is applied after construction, so the presenter already carries it when the
		// caller receives it.
		followingPresenter.setFollowable(followable);

		return followingPresenter;
	}
}
