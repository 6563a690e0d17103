/*
 * Opens the profile screen for the broadcast's "personSelfUrl" extra, copying that value unchanged
 * into an intent for the profile activity.
 */
package com.mirolor.android.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.activities.ProfileViewActivity;

public class PeopleBroadcastReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(final Context context, final Intent intent) {
		String personSelfUrl = intent.getStringExtra("personSelfUrl");

		Intent profileViewActivityIntent = new Intent(context, ProfileViewActivity.class);
		// The new-task flag is needed to start an activity from a receiver context.
		profileViewActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		profileViewActivityIntent.putExtra("personSelfUrl", personSelfUrl);
		context.startActivity(profileViewActivityIntent);
	}
}
