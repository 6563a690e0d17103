package com.mirolor.android.mobile.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mirolor.android.mobile.services.GcmService;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		JiveClientPrefs jiveClientPrefs = JiveClientPrefs.getInstance(context);

		if (jiveClientPrefs.getNotificationsEnabled()) {
            // Explicitly set the component so there is no confusion about which service is running.
            ComponentName component = new ComponentName(context.getPackageName(), GcmService.class.getName());

            // startWakefulService holds a wake lock while the service starts. It is released when
            // the service calls completeWakefulIntent for this intent.
            startWakefulService(context, intent.setComponent(component));

            // Reports the broadcast as handled, the counterpart of RESULT_CANCELED below.
            setResultCode(Activity.RESULT_OK);
        }
        else {
            // Notifications are disabled, so report the broadcast as canceled
            setResultCode(Activity.RESULT_CANCELED);
        }
	}
}
