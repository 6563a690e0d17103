/*
 * Reacts to download manager broadcasts. Every intent's action, download id and clicked ids are
 * logged. A completed download with no file URI is reported to the app through a status-update
 * broadcast for that id, and a notification click opens the system downloads screen. Other actions
 * are only logged.
 */
package com.mirolor.android.mobile.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;

/**
 * This is the DownloadManager's BroadcastReceiver.
 */
public class DownloadManagerBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
    	DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Defaults to 0 when the extra is absent, and that value is then looked up and logged like
        // any other id.
        long downloadId =
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        long [] notificationClickDownloadIds =
            intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

        String action = intent.getAction();

        String logMessage = getLogMessageForIntentExtras(downloadId, notificationClickDownloadIds);
        JiveLogger.GENERIC_LOGGER.d(TAG, "%s: %s", action, logMessage);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        	// A null URI means the manager has no downloaded file for this id. Only then is the
        	// status broadcast sent; completions that have a file send nothing here.
        	if(downloadManager.getUriForDownloadedFile(downloadId) == null) {
        		// No uri for the downloaded file.
        		// Notify the application that this download has ended.
        		Intent broadcastIntent = IntentUtils.getInstance(context).getDownloadManagerStatusUpdateIntent(downloadId);
        		context.sendBroadcast(broadcastIntent);
        	}
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            launchDownloadApp(context);
        }
    }

    protected void launchDownloadApp(Context context) {
        JiveLogger.GENERIC_LOGGER.d(TAG, "Notification clicked. Launching the download app...");
        Intent downloadAppIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // The receiver context is not an activity, so the new-task flag is needed to start the
        // downloads screen.
        downloadAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(downloadAppIntent);
    }

    protected void showToast(Context context, int textId) {
    	MessageUtil.makeMessage(context, textId);
    }

    /**
     * For example, id 7 with clicked ids {7, 9} yields "downloadId: 7,
     * notificationClickDownloadIds: 7 9", and with no array the text ends ", NO
     * notificationClickDownloadIds".
     */
    protected String getLogMessageForIntentExtras(long downloadId, long[] notificationClickDownloadIds) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("downloadId: ").append(downloadId);

        if (notificationClickDownloadIds != null) {
            logMessage.append(", notificationClickDownloadIds:");
            for (long notificationClickDownloadId : notificationClickDownloadIds) {
                logMessage.append(" ").append(notificationClickDownloadId);
            }
        } else {
            logMessage.append(", NO notificationClickDownloadIds");
        }

        return logMessage.toString();
    }
}
