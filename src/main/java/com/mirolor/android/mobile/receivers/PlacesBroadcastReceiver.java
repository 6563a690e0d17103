/*
 * Opens the place screen from a broadcast, passing its "placeSelfUrl" and "placeByTypeAndIdUrl"
 * extras through unchanged, even when null, to a new-task intent for the place activity.
 */
package com.mirolor.android.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.activities.PlaceActivity;

public class PlacesBroadcastReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(final Context context, final Intent intent) {
		String placeSelfUrl = intent.getStringExtra("placeSelfUrl");
		String placeSearchUrl = intent.getStringExtra("placeByTypeAndIdUrl");
		
		Intent placeViewIntent = new Intent(context, PlaceActivity.class);
		placeViewIntent.putExtra("placeSelfUrl", placeSelfUrl);
		placeViewIntent.putExtra("placeByTypeAndIdUrl", placeSearchUrl);
		placeViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(placeViewIntent);
	}
}
