/*
 * Handles a broadcast carrying a content "url". It shows a progress dialog over the current
 * tracked activity if there is one, fetches that content with a limited field list, and on success
 * starts the create-reply activity with the content's reply-to URL, reply type and
 * external-visibility flag. A null content, a null reply-to URL, a missing type or reply type, or
 * a failed fetch instead shows an error. The error appears as a dialog when an activity is current
 * and as a message otherwise. Each completion path dismisses the progress dialog when one was
 * shown.
 */
package com.mirolor.android.mobile.receivers;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityTrackedByApplicationBase;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreContentRequestOptions;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class CreateReplyReceiver extends BroadcastReceiver {

	/**
	 * Fields requested with the content: type supplies the item type checked in onSuccess, and the
	 * visibility flag is passed to the reply screen.
	 */
	private static final List<String> FIELDS_TO_REQUEST = Arrays.asList("type", "visibleToExternalContributors");
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		final JiveApplication application = JiveApplication.getInstance();
		final ProgressDialog pd = maybeShowProgressDialog(application);
		
		JiveConnectionIon jiveConnectionIon = JiveConnectionIon.getInstance(context);
		final IntentUtils intentUtils = IntentUtils.getInstance(context);
		
		String url = intent.getStringExtra("url");
		
		JiveCoreContentRequestOptions options = new JiveCoreContentRequestOptions();
		options.setFields(FIELDS_TO_REQUEST);
		
		jiveConnectionIon.getContentWithOptions(url, options, new FutureCallback<JiveContentObject>() {

			@Override
			public void onSuccess(@Nullable JiveContentObject contentObject) {
				if(contentObject == null) {
					if(pd != null) {
						pd.dismiss();
					}
					
					presentAlertDialogOrMessage(application);
					return;
				}
				
				// Check that the reply-to url is not null
				String replyToUrl = contentObject.getPostReplyToUrl();
				if(replyToUrl == null) {
					if(pd != null) {
						pd.dismiss();
					}
					
					presentAlertDialogOrMessage(application);
					return;
				}
				
				ItemType itemType = contentObject.getType();
		
				if(itemType == null || itemType.getReplyType() == null) {
					if(pd != null) {
						pd.dismiss();
					}
					
					presentAlertDialogOrMessage(application);
					return;
				}
				
				// We have correct data so we can instead launch an intent for the create reply activity.
				Intent createReplyActivityIntent = intentUtils.getCreateReplyActivityIntent(context,
						replyToUrl,
						itemType.getReplyType(), contentObject.isVisibleToExternalContributors());
				// A receiver context has no activity task, so starting an activity from it needs
				// the new-task flag.
				createReplyActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(createReplyActivityIntent);
				
				if(pd != null) {
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(@Nullable Throwable throwable) {
				presentAlertDialogOrMessage(application);
				
				if(pd != null) {
					pd.dismiss();
				}
			}
		});
	}
	
	/**
	 * Returns null when no tracked activity is current, because a dialog needs an activity window;
	 * callers null-check before dismissing.
	 */
	private ProgressDialog maybeShowProgressDialog(final JiveApplication application) {
		JiveActivityTrackedByApplicationBase currentActivity = application.getCurrentActivity();
		if(currentActivity == null) {
			return null;
		}
		
		return ProgressDialog.show(currentActivity,
								"",
								application.getString(R.string.replying_to_content));
	}
	
	/**
	 * Falls back to a message on the application context when no activity can host the alert
	 * dialog.
	 */
	private void presentAlertDialogOrMessage(final JiveApplication application) {
		JiveActivityTrackedByApplicationBase currentActivity = application.getCurrentActivity();
		if(currentActivity == null) {
			MessageUtil.makeMessage(application.getApplicationContext(), R.string.error_replying_to_content);
		} else {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.presentDialog(currentActivity,
					R.string.alert_dialog_error_title,
					R.string.error_replying_to_content,
					R.string.ok);
		}
	}
}
