/*
 * Handles taps on and dismissals of the inbox notification, and both advance the inbox cutoff time
 * to the latest retrieval. A tap also cancels the notification, checks the carried "launchIntent"
 * and starts it, then logs an analytics launch event. A click whose extra is not an Intent, and
 * any other action, is only logged as unrecognized.
 */
package com.mirolor.android.mobile.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.mirolor.android.mobile.JiveMobileConstants;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.ActivityUtils;
import com.mirolor.android.mobile.utils.AnalyticsUtils;

public class InboxNotificationActionReceiver extends BroadcastReceiver {

    private final String logTag = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        ActivityUtils     activityUtils = getActivityUtils(context);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Read before the action check; it may be null or any Parcelable, and the instanceof test
        // in the click branch deals with both.
        Parcelable parcelableLaunchIntent = intent.getParcelableExtra("launchIntent");
        String action = intent.getAction();

        if ("com.mirolor.android.mobile.DISMISS_NOTIFICATION".equals(action)) {
            JiveLogger.GENERIC_LOGGER.i(logTag, "Notification dismissed: %s", intent);

            // Update the timestamp
            activityUtils.updateInboxCutoffTimeToLatestRetrieval();

        } else if ("com.mirolor.android.mobile.CLICK_NOTIFICATION".equals(action) && (parcelableLaunchIntent instanceof Intent)) {

            JiveLogger.GENERIC_LOGGER.i(logTag, "Notification clicked: %s", parcelableLaunchIntent);

            // Update the timestamp
            activityUtils.updateInboxCutoffTimeToLatestRetrieval();

            //Remove the notification if the user clicks on a single notification
            // The tag and id must match those used when the inbox notification was posted, or
            // nothing is cancelled.
            notifications.cancel(JiveMobileConstants.INBOX_NOTIFICATION_TAG, JiveMobileConstants.INBOX_NOTIFICATION_ID);
            Intent launchIntent = (Intent) parcelableLaunchIntent;
            // Only intents that resolve to an activity in this app's own package are started.
            // Others are logged and dropped after the cutoff update and the cancel have already
            // happened.
            if (!isOwnActivity(context, launchIntent)) {
                JiveLogger.GENERIC_LOGGER.w(logTag, "Launch intent rejected: %s", launchIntent);
                return;
            }
            // Clears the read and write URI grant bits and keeps every other flag, so starting
            // this intent passes no URI permissions along.
            launchIntent.setFlags(launchIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            context.startActivity(launchIntent);

            // Log an analytics event about launch via Notification
            AnalyticsUtils.getInstance(context).logLaunchViaNotification();

        } else {
            JiveLogger.GENERIC_LOGGER.w(logTag, "Intent unrecognized: %s", intent);
        }

    }

    /**
     * A separate protected method so subclasses can supply their own utilities object.
     */
    protected ActivityUtils getActivityUtils(Context context) {
        return new ActivityUtils(context);
    }

    /**
     * resolveActivity returns null when nothing handles the intent, and that case counts as not
     * this app's own.
     */
    private static boolean isOwnActivity(Context context, Intent launchIntent) {
        ComponentName component = launchIntent.resolveActivity(context.getPackageManager());
        return component != null && context.getPackageName().equals(component.getPackageName());
    }
}
