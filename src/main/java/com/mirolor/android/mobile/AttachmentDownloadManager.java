/*
 * Starts attachment downloads in the system DownloadManager with the community's auth header, and
 * records in private preferences the download id each one got, keyed by attachment URL and
 * version. Later checks, progress queries and the view action look that id up again and ask
 * DownloadManager for its status, byte counts or file URI. A new version of an attachment has a
 * different key, so it never matches the entry of an earlier version's download. One instance is
 * kept per process, built from the application context.
 */
package com.mirolor.android.mobile;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.mirolor.android.mobile.utils.FilesystemUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveAttachmentObject;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.net.URI;

/**
 * Downloads attachments through the system's DownloadManager, with the app's sign-in, into the
 * app's attachment folder, and remembers which download holds which attachment version.
 */
public class AttachmentDownloadManager {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AttachmentDownloadManager SINGLETON;

    private final Context context;
    private final DownloadManager downloadManager;
    private final SharedPreferences downloads;

    private AttachmentDownloadManager(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Maps key(attachment) to a DownloadManager id; a later download of the same version
        // overwrites the entry.
        downloads = context.getSharedPreferences("AttachmentDownloads", Context.MODE_PRIVATE);
    }

    public static synchronized AttachmentDownloadManager getInstance(Context context) {
        if (SINGLETON == null) {
            // The application context is stored instead of the caller's, so the singleton keeps no
            // activity alive.
            SINGLETON = new AttachmentDownloadManager(context.getApplicationContext());
        }
        return SINGLETON;
    }

    private static String key(JiveAttachmentObject attachment) {
        // A URL of /a/7 at version 2 gives the key /a/7#2, so each version of one attachment gets
        // its own entry.
        return attachment.getUrl() + "#" + attachment.getVersion();
    }

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns DownloadManager's status column for the id, or -1 when the query gives no cursor or
     * no row, as for a removed download; the cursor is closed on every path.
     */
    private int getStatus(long downloadId) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Whether this version of the attachment has been downloaded completely.
     */
    public boolean checkIfFileAlreadyExistsInDownloadManager(JiveAttachmentObject attachment) {
        // -1 marks an attachment never enqueued here; a stored id whose download was removed,
        // failed or is still running also gives false, since only STATUS_SUCCESSFUL counts.
        long downloadId = downloads.getLong(key(attachment), -1);
        return downloadId >= 0 && getStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL;
    }

    /**
     * Starts the download and returns its id.
     *
     * @throws JiveSDKException when the sign-in could not be renewed
     */
    public long downloadFileFromUrl(JiveAttachmentObject attachment) throws JiveSDKException {
        // The attachment's URL is resolved against the current community's base URL, so
        // DownloadManager gets a full address.
        String url = JiveURLUtils.buildFullAPIUrl(CommunityInfoPrefs.getInstance(context).getCurrentJiveUrl(), attachment.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The header is built on the calling thread, renewing the sign-in first if it must; when
        // it comes back null, the request goes without an auth header.
        BasicNameValuePair auth = new JiveAuthHeader(context).createAuthHeaderAndRefreshInline(URI.create(url));
        if (auth != null) {
            request.addRequestHeader(auth.getName(), auth.getValue());
        }
        request.setTitle(attachment.getName());
        request.setMimeType(attachment.getContentType());
        File directory = new FilesystemUtils(context).getOrCreateSubdirectoryInExternalStorage("attachments");
        // When the folder cannot be had, no destination is set and DownloadManager saves to its
        // own default location.
        if (directory != null) {
            request.setDestinationUri(Uri.fromFile(new File(directory, attachment.getName())));
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long downloadId = downloadManager.enqueue(request);
        // Stored only after enqueue returns; this replaces any earlier id for the same version but
        // leaves that older download in DownloadManager.
        downloads.edit().putLong(key(attachment), downloadId).apply();
        return downloadId;
    }

    /**
     * The part downloaded, from 0 to 1.
     */
    public double getDownloadProgress(long downloadId) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // An id DownloadManager no longer knows reads as no progress, not as an error.
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                return 1;
            }
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Example: 300 of 1200 bytes gives 0.25; an unknown total of 0 or -1 gives 0, and min
            // caps any overshoot at 1.
            return total > 0 ? Math.min(1, (double) soFar / total) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void removeDownloadingFile(long downloadId) {
        // Cancels or deletes the download but keeps the preference entry, so later lookups find
        // the id and get no successful status.
        downloadManager.remove(downloadId);
    }

    /**
     * Opens the downloaded attachment with an app for its type.
     */
    public void viewDownloadedFile(Context context, JiveAttachmentObject attachment) {
        long downloadId = downloads.getLong(key(attachment), -1);
        // A missing entry and a download with no finished file both end in the cannot-find
        // message.
        Uri uri = downloadId < 0 ? null : downloadManager.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            MessageUtil.makeMessage(context, R.string.attachment_item_toast_cannot_find_file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, attachment.getContentType());
        // Read permission lets the viewer open the DownloadManager URI; NEW_TASK lets the call
        // start an activity from a context that is not one.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageUtil.makeMessage(context, R.string.attachment_item_toast_cannot_open_file);
        }
    }
}
