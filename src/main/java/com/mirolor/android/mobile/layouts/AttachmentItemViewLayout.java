/*
 * Shows one attachment as a row with its name, size text, icon, progress bar and cancel button,
 * and downloads or opens the file through AttachmentDownloadManager. displayContentFromItem must
 * run before any click, because the click and permission paths read the attachment it stores. A
 * click on the row opens a file already present locally or starts a download. The download returns
 * an id that a DownloadProgressAsyncTask polls every half second, posting percent progress to the
 * size text and progress bar. The task ends when progress reaches 1.0, when the cancel button is
 * pressed or when a matching download-manager broadcast arrives. onPostExecute and onCancelled
 * both finish in taskCompleted, which unregisters the receiver and restores the size text.
 */
package com.mirolor.android.mobile.layouts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.AttachmentDownloadManager;
import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.MetadataPropertyCache;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveAttachmentObject;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AttachmentItemViewLayout extends FrameLayout {
    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getName();

    /**
     * Background (thread) task that monitor binary file download status to update this UI component.
     */
    protected class DownloadProgressAsyncTask extends AsyncTask<Void, Double, Pair<Integer, Exception>> {
        /**
         * Polling period, so progress is read from the manager and pushed to the UI about twice a
         * second.
         */
        protected static final int SLEEP_INTERVAL_IN_MILLISECONDS = 500;
        /**
         * Scales the manager's 0.0–1.0 fraction to a percentage; for example 0.375 becomes 37,
         * because the int cast truncates.
         */
        protected static final int DOWNLOAD_PROGRESS_SCALE_MAX_VALUE = 100;

        /**
         * The download id this task watches; it filters broadcasts and selects the file to remove
         * when the task does not succeed.
         */
        protected final long downloadId;
        protected Context context;
        protected BroadcastReceiver receiver;

        public DownloadProgressAsyncTask(long downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        protected void onPreExecute() {
            // Captured on the UI thread before background work starts; taskCompleted needs it to
            // unregister the receiver and show the toast.
            context = getContext();

            // Any status broadcast carrying this download's id cancels the task; see
            // onReceiveDownloadManagerStatusUpdate.
            receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    onReceiveDownloadManagerStatusUpdate(intent);
                }

                @Override
                public String toString() {
                    // Includes the id, so the "already unregistered" log line identifies which
                    // task's receiver it was.
                    return "DownloadProgressAsyncTask.receiver[downloadId=" + downloadId + "]";
                }
            };

            // register the broadcast receiver
            IntentFilter intentFilter = IntentUtils.getInstance(context).getDownloadManagerStatusUpdateIntentFilter(downloadId);
            // Registered before polling begins, so each ending path has to reach taskCompleted to
            // unregister it.
            IntentUtils.registerAppReceiver(context, receiver, intentFilter);

            showDownloadProgressUI();
        }

        /**
         * Polls off the UI thread. The do-while publishes at least one reading, even for a file
         * that is already complete. The returned pair holds a toast message id and an exception,
         * and a null exception marks success.
         */
        @Override
        @Nonnull
        protected Pair<Integer, Exception> doInBackground(Void... params) {
            double downloadProgress;
            Pair<Integer, Exception> result;

            try {
                do {
                    downloadProgress = attachmentDownloadManager.getDownloadProgress(this.downloadId);
                    publishProgress(downloadProgress);
                    // cancel(true) interrupts this thread, so a cancellation usually surfaces here
                    // as an InterruptedException.
                    Thread.sleep(SLEEP_INTERVAL_IN_MILLISECONDS);
                } while (downloadProgress < 1.0 && !isCancelled());
                result = new Pair<Integer, Exception>(R.string.attachment_item_toast_download_completed, null);
            } catch (InterruptedException e) {
                result = new Pair<Integer, Exception>(R.string.attachment_item_toast_download_cancelled, e);
            } catch (SecurityException e) {
                // A SecurityException from the progress query is handled the same way as an
                // interruption: the cancelled message with the exception attached.
                result = new Pair<Integer, Exception>(R.string.attachment_item_toast_download_cancelled, e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(@Nonnull Pair<Integer, Exception> result) {
            // Success depends only on the exception being absent, so an exception caught without
            // cancellation still ends as a failure with the cancelled toast.
            taskCompleted(null == result.second ? true : false, result);
        }

        @Override
        protected void onCancelled(@Nullable Pair<Integer, Exception> result) {
            // AsyncTask may pass null here when the task was cancelled before doInBackground
            // returned a value, so a default cancelled message is supplied.
            if (null == result) {
                result = Pair.create(R.string.attachment_item_toast_download_cancelled, (Exception) null);
            }
            taskCompleted(false, result);
        }

        /**
         * Shared ending for every outcome: unregister the receiver, set the size text, hide the
         * progress widgets and show the result message.
         */
        protected void taskCompleted(boolean downloadSucceed, @Nonnull Pair<Integer, Exception> result) {
            final String fileSizeStringToSet;

            // Before we do anything else, unregister the receiver.
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so a repeated call is only logged.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                JiveLogger.GENERIC_LOGGER.d(TAG, "Receiver already unregistered: %s", receiver);
            }

            if (downloadSucceed) {
                JiveLogger.GENERIC_LOGGER.d(TAG, "Successfully downloaded file: %s", attachmentItem.getName());
                // downloadedFileFormat takes the readable size as its only argument.
                fileSizeStringToSet = String.format(downloadedFileFormat, humanReadableFileSize);
            } else {
                // task cancelled
                if (null == result.second) {
                    JiveLogger.GENERIC_LOGGER.d(TAG, "AsyncTask for downloading attachment is cancelled, file: %s", attachmentItem.getName());
                } else {
                    JiveLogger.GENERIC_LOGGER.d(TAG, result.second, "AsyncTask for downloading attachment is cancelled, file: %s", attachmentItem.getName());
                }

                // On any non-success outcome the partial download is removed. The view's reference
                // is cleared only if it still points to this task, so a newer task started after a
                // cancel keeps its reference.
                attachmentDownloadManager.removeDownloadingFile(this.downloadId);
                if (downloadProgressAsyncTask == this) {
                    downloadProgressAsyncTask = null;
                }

                // Replaces the percentage text with the plain size.
                fileSizeStringToSet = humanReadableFileSize;
            }

            attachmentFileSize.setText(fileSizeStringToSet);

            hideDownloadProgressUI();

            if (null != result.first) {
                // show toast for the user
                MessageUtil.makeMessage(context, context.getString(result.first));
            }
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            // Truncation means 0.999 shows 99, and only a full 1.0 shows 100.
            int downloadProgressInPercentage = (int) (progress[0] * DOWNLOAD_PROGRESS_SCALE_MAX_VALUE);
            // downloadProgressFormat takes the integer percentage first and then the size string.
            attachmentFileSize.setText(String.format(downloadProgressFormat, downloadProgressInPercentage, humanReadableFileSize));
            attachmentProgressBar.setProgress(downloadProgressInPercentage);
        }

        protected void showDownloadProgressUI() {
            attachmentProgressBar.setVisibility(View.VISIBLE);
            attachmentCancelDownloadButton.setVisibility(View.VISIBLE);
            attachmentCancelDownloadButton.setClickable(true);
        }

        protected void hideDownloadProgressUI() {
            // INVISIBLE rather than GONE keeps the row's layout from shifting when the widgets
            // hide.
            attachmentProgressBar.setVisibility(View.INVISIBLE);
            attachmentCancelDownloadButton.setVisibility(View.INVISIBLE);
            attachmentCancelDownloadButton.setClickable(false);
        }

        /**
         * Reads the "downloadId" extra, defaulting to 0 when it is absent. A matching id cancels
         * the task, which then ends through onCancelled. A mismatch is only logged and leaves the
         * task running.
         */
        protected void onReceiveDownloadManagerStatusUpdate(Intent intent) {
            final long receivedDownloadId = intent.getLongExtra("downloadId", 0);
            if (downloadId == receivedDownloadId) {
                if (!isCancelled()) {
                    cancel(true);
                }
            } else {
                JiveLogger.GENERIC_LOGGER.e(TAG,
                        "This should not happen, task downloadId (%d) should match the received download (%d)",
                        downloadId, receivedDownloadId);
            }
        }

    }

    /**
     * The format to display <code>Downloaded file [file size]</code>.
     */
    protected String downloadedFileFormat;
    /**
     * The format to display <code>Downloading [percentage]% [file size]</code>.
     */
    protected String downloadProgressFormat;
    /**
     * Set by displayContentFromItem and null until then; canDownloadBinary, viewing and
     * downloading all read it.
     */
    protected JiveAttachmentObject attachmentItem;
    /**
     * Filename colours for attachments that can be opened or downloaded and for ones that cannot.
     */
    protected int downloadEnabledColor;
    protected int downloadDisabledColor;
    /**
     * Id returned by the most recent downloadFileFromUrl call.
     */
    protected long downloadId;
    /**
     * The reference to the background (thread) task.
     */
    protected DownloadProgressAsyncTask downloadProgressAsyncTask;
    protected AttachmentDownloadManager attachmentDownloadManager;
    /**
     * Set only in displayContentFromItem. After a successful download in this view it stays false,
     * and onClickDownload detects that case through the task's FINISHED status instead.
     */
    protected boolean fileDownloaded;
    /**
     * Written only by setAttachmentFileSize; it is an empty string when the attachment reports a
     * size of 0 or less.
     */
    protected String humanReadableFileSize;
    protected DisplayUtils displayUtils;

    /**
     * The global application state
     */
    protected JiveApplication jiveApplication;

    // The following are widgets declared via XML
    protected ProgressBar attachmentProgressBar;
    protected ImageView attachmentIcon;
    protected TextView attachmentFilename;
    protected TextView attachmentFileSize;
    protected ImageButton attachmentCancelDownloadButton;

    /**
     * Stays false until init resolves it from the metadata cache; it is read once per view, so
     * later cache changes do not affect existing rows.
     */
    private boolean isBinaryDownloadsAllowedFromMetadata = false;

    public AttachmentItemViewLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Caches strings and colours, inflates the row into this layout before looking up its widgets,
     * wires both click handlers and resolves the metadata download flag.
     */
    private void init(Context context) {
        // Save the reference to a global state
        jiveApplication = JiveApplication.getInstance();

        // Cache the formats and colors used while displaying.
        downloadedFileFormat = getResources().getString(R.string.attachment_item_downloaded_file_format);
        downloadProgressFormat = getResources().getString(R.string.attachment_item_download_progress_format);
        downloadEnabledColor = getResources().getColor(R.color.jive_black);
        downloadDisabledColor = getResources().getColor(R.color.jive_medium_gray);

        attachmentDownloadManager = AttachmentDownloadManager.getInstance(context);

        inflate(getContext(), R.layout.attachment_item, this);

        // The whole row is the download or open target, not just the filename.
        View attachmentItemView = findViewById(R.id.attachmentItem);
        attachmentItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDownload();
            }
        });

        attachmentProgressBar = ((ProgressBar) findViewById(R.id.attachmentProgressBar));

        attachmentIcon = ((ImageView) findViewById(R.id.attachmentIcon));
        attachmentFilename = ((TextView) findViewById(R.id.attachmentFilename));
        attachmentFileSize = ((TextView) findViewById(R.id.attachmentFileSize));
        attachmentCancelDownloadButton = ((ImageButton) findViewById(R.id.attachmentCancelDownloadButton));

        attachmentCancelDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDownloadCancel();
            }
        });

        // Block attachments if metadata properties dictate it
        resolveBinaryDownloadAllowedFlagFromMetadataProperties();

        // DisplayUtils needs a context to get screen density from resources
        displayUtils = new DisplayUtils(context);
    }

    /**
     * A null attachment is ignored and the previous content stays. The filename turns grey only
     * when the file is not present locally and downloading is not allowed, so a local file stays
     * openable even when downloads are blocked.
     */
    public void displayContentFromItem(@Nullable JiveAttachmentObject attachmentObject) {
        int filenameColor;

        if (null != attachmentObject) {
            attachmentItem = attachmentObject;

            fileDownloaded = attachmentDownloadManager.checkIfFileAlreadyExistsInDownloadManager(attachmentItem);

            if (!fileDownloaded && !canDownloadBinary()) {
                filenameColor = downloadDisabledColor;
            } else {
                filenameColor = downloadEnabledColor;
            }

            attachmentFilename.setTextColor(filenameColor);
            attachmentFilename.setText(attachmentItem.getName());

            // Must follow the fileDownloaded assignment, because the size text format depends on
            // it.
            setAttachmentFileSize();

            attachmentIcon.setImageResource(R.drawable.icon_binary_upload);
        }
        return;
    }

    /**
     * When the attachment reports no size, the size text is left unchanged. A size of 0 gives an
     * empty size, which is wrapped in the downloaded format if the file is present.
     */
    protected void setAttachmentFileSize() {
        if (attachmentItem.hasSize()) {
            long sizeInBytes = attachmentItem.getSize();

            if (sizeInBytes > 0) {
                humanReadableFileSize = displayUtils.formatFileSizeForReadability(sizeInBytes);
            } else {
                humanReadableFileSize = "";
            }
            String fileSizeStringToSet;
            if (fileDownloaded) {
                fileSizeStringToSet = String.format(downloadedFileFormat, humanReadableFileSize);
            } else {
                fileSizeStringToSet = humanReadableFileSize;
            }
            attachmentFileSize.setText(fileSizeStringToSet);
        }
    }

    /**
     * Chooses the action from state. A local file is opened. With no task, a cancelled task or one
     * not yet started, a download starts. A task finished in this view opens the file. A running
     * task makes the click do nothing.
     */
    protected void onClickDownload() {
        if (fileDownloaded) {
            viewDownloadedFile();
        } else {
            if (null == downloadProgressAsyncTask ||
                    downloadProgressAsyncTask.isCancelled() ||
                    AsyncTask.Status.PENDING == downloadProgressAsyncTask.getStatus()) {
                // async task has not started or already cancelled, start downloading
                startDownloadingFile();
            } else if (AsyncTask.Status.FINISHED == downloadProgressAsyncTask.getStatus()) {
                // if the async task finished the background task
                viewDownloadedFile();
            } else {
                // if the async task is running, do nothing
            }
        }
    }

    /**
     * Both viewing and downloading need external storage, and without it only a toast is shown.
     */
    protected void viewDownloadedFile() {
        if (attachmentDownloadManager.isExternalStorageAvailable()) {
            attachmentDownloadManager.viewDownloadedFile(getContext(), attachmentItem);
        } else {
            showMessage(R.string.attachment_item_toast_viewer_aborted_no_storage);
        }
    }

    /**
     * Checks permission, then storage, then requests the download. On a JiveSDKException no task
     * is created and the download id keeps its previous value.
     */
    protected void startDownloadingFile() {
        if (!canDownloadBinary()) {
            showMessage(R.string.attachment_item_toast_download_not_allowed);
        } else if (attachmentDownloadManager.isExternalStorageAvailable()) {
            try {
                downloadId = attachmentDownloadManager.downloadFileFromUrl(attachmentItem);
                downloadProgressAsyncTask = new DownloadProgressAsyncTask(downloadId);
                // Uses the thread-pool executor so this long polling loop does not hold up other
                // AsyncTasks on the default serial executor.
                downloadProgressAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JiveSDKException e) {
                showMessage(R.string.attachment_download_oauth_refresh_failed);
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "OAuth refresh failed.");
            }
        } else {
            showMessage(R.string.attachment_item_toast_download_aborted_no_storage);
        }
    }

    protected void showMessage(int messageResId) {
        MessageUtil.makeMessage(getContext(), messageResId);
    }

    /**
     * cancel(true) interrupts the polling thread, and the task then finishes through onCancelled,
     * which removes the partial file. The field is cleared here, so taskCompleted finds it already
     * replaced.
     */
    protected void onClickDownloadCancel() {
        if (!downloadProgressAsyncTask.isCancelled()) {
            downloadProgressAsyncTask.cancel(true);
            downloadProgressAsyncTask = null;
        }
    }

    /**
     * Determines whether this attachment can be downloaded.
     * This involves both the Jive attachment and metadata properties from cache.
     *
     * @return True if conditions allow for binary download, otherwise false
     */
    protected boolean canDownloadBinary() {
        // The metadata flag is checked first, so attachmentItem.canDownload is called only when
        // the platform allows downloads.
        return isBinaryDownloadsAllowedFromMetadata && attachmentItem.canDownload();
    }

    /**
     * If metadata properties are retrieved, resolve whether binary downloads
     * should be permitted.  The flag <code>isBinaryDownloadsAllowedFromMetadata</code>
     * will be updated based on metadata properties in cache.  If metadata
     * properties are not found, binary downloads are allowed.
     */
    protected void resolveBinaryDownloadAllowedFlagFromMetadataProperties() {
        // Starts blocked and becomes allowed only when neither key holds TRUE, and a missing key
        // counts as not disabled. For example, null and false give allowed, while a TRUE first key
        // blocks downloads without reading the second key.
        boolean binaryDownloadAllowed = false;
        MetadataPropertyCache metadataPropertyCache = jiveApplication.getMetadataPropertyCache();

        // See if platform DISABLES binary downloads
        Boolean disableBinaryDownloads = (Boolean) metadataPropertyCache.get("jive.coreapi.disable.binarydownloads");
        if (disableBinaryDownloads == null || !disableBinaryDownloads) {
            // Check if platform DISABLES binary downloads FOR MOBILE ONLY
            Boolean disableBinaryDownloadsMobileOnly = (Boolean) metadataPropertyCache.get("jive.coreapi.disable.binarydownloads.mobileonly");
            if (disableBinaryDownloadsMobileOnly == null || !disableBinaryDownloadsMobileOnly) {
                // Neither flag is true, so binary downloads are allowed
                binaryDownloadAllowed = true;
            }
        }

        isBinaryDownloadsAllowedFromMetadata = binaryDownloadAllowed;
    }
}
