/*
 * Runs REST requests for like, unlike and content creation in the background, started through
 * startService intents and reporting each result as a broadcast tagged with the caller's request
 * id. onStartCommand records the start id, dispatches on the intent action and hands the start id
 * down the call chain so that every completion or failure path can call handleStopService. Content
 * creation may first upload embedded images one by one, rewriting the HTML as each upload
 * succeeds, and posts the content only after the last upload. All in-flight futures are kept in
 * pendingFutures so that a cancel-all request can cancel them together. Failed content creation
 * posts a notification that, when tapped, restarts the service with the same intent.
 */
package com.mirolor.android.mobile.services;

import static com.mirolor.android.mobile.logging.JiveLogger.GENERIC_LOGGER;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseIntArray;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityTrackedByApplicationBase;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.services.parameters.CreateContentParameters;
import com.mirolor.android.mobile.utils.FileUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.sdk.api.FileAttachment;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveImageInfo;
import com.mirolor.android.sdk.api.JiveNewComment;
import com.mirolor.android.sdk.api.JiveNewContent;
import com.mirolor.android.sdk.api.JiveNewDirectMessage;
import com.mirolor.android.sdk.api.JiveNewDiscussion;
import com.mirolor.android.sdk.api.JiveNewDocument;
import com.mirolor.android.sdk.api.JiveNewMessage;
import com.mirolor.android.sdk.api.JiveNewStatusUpdate;
import com.mirolor.android.sdk.api.JiveSDKJsonException;
import com.mirolor.android.sdk.api.JiveVisibility;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

/**
 * onBind returns null, so the service can only be started, never bound; every request arrives
 * through onStartCommand.
 */
public class JiveBackgroundRestService extends Service {

    public static final String TAG = "JiveBackgroundRestService";

    /**
     * Supplies the community base URL used when rewriting uploaded image links.
     */
    private CommunityInfoPrefs communityInfoPrefs;

    /**
     * Used as a set of start ids whose requests have not finished yet; the stored value is always
     * 1 and only the keys matter.
     */
    protected SparseIntArray runningInvocations = new SparseIntArray();
    /**
     * Start ids that finished while they were the newest start id and other requests were still
     * running; they are stopped once nothing is running.
     */
    protected ArrayList<Integer> invocationsWaitingToBeStopped = new ArrayList<Integer>();
    /**
     * Every future still in flight, so that cancelAllRunningTasks can reach it; each callback
     * removes its own future when it completes.
     */
    protected ArrayList<ListenableFuture<?>> pendingFutures = new ArrayList<ListenableFuture<?>>();
    
    // Action strings for this service
    public static final String ACTION_REQUEST_CREATE_CONTENT = "ACTION_REQUEST_CREATE_CONTENT";
    public static final String ACTION_REQUEST_LIKE_CONTENT = "ACTION_REQUEST_LIKE_CONTENT";
    public static final String ACTION_REQUEST_UNLIKE_CONTENT = "ACTION_REQUEST_UNLIKE_CONTENT";
    public static final String ACTION_RESPONSE_SUCCESS = "ACTION_RESPONSE_SUCCESS";
    public static final String ACTION_RESPONSE_FAILURE = "ACTION_RESPONSE_FAILURE";
    public static final String ACTION_RESPONSE_CANCELLED = "ACTION_RESPONSE_CANCELLED";
    public static final String ACTION_CANCEL_ALL = "ACTION_CANCEL_ALL";

    private JiveConnectionIon jiveConnectionIon;
    private JiveObjectCache jiveObjectCache;
    private JiveApplication jiveApplication;
    /**
     * The start id passed to the latest onStartCommand call; stopSelf(int) only stops the service
     * when given this id.
     */
    private int mostRecentStartId;
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.communityInfoPrefs = CommunityInfoPrefs.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.jiveConnectionIon = JiveConnectionIon.getInstance(this);
        this.jiveObjectCache = JiveObjectCache.SINGLETON;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        GENERIC_LOGGER.i(TAG, "Starting with intent: %d: %s", startId, intent);

        // Registering before any dispatch means even an unknown or null action is counted and then
        // balanced by handleStopService.
        addInvocation(startId);

        // Needed later by makeMessage to find the foreground activity.
        jiveApplication = (JiveApplication) getApplication();

        // A retried request carries this id, which is the tag of its earlier error notification;
        // cancelling tag plus id 0 removes the notification that fireRetryNotification posted for
        // it.
        String errorNotificationId = intent.getStringExtra("errorNotificationId");

        if (errorNotificationId != null) {
            notificationManager.cancel(errorNotificationId, 0);
        }

        if (intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_REQUEST_LIKE_CONTENT)) {
                makeLikeContentCall(intent, startId);
            } else if (intent.getAction().equals(ACTION_REQUEST_UNLIKE_CONTENT)) {
                makeUnlikeContentCall(intent, startId);
            } else if (intent.getAction().equals(ACTION_REQUEST_CREATE_CONTENT)) {
                makeCreateContentCall(intent, startId);
            } else if (intent.getAction().equals(ACTION_CANCEL_ALL)) {
                cancelAllRunningTasks();
            } else {
                GENERIC_LOGGER.w(TAG, "Unknown Action: %s Doing nothing.", intent.getAction());
                // Nothing asynchronous was started, so the start id is released at once.
                handleStopService(startId);
            }
        } else {
            GENERIC_LOGGER.w(TAG, "Null Action - Doing nothing.");
            handleStopService(startId);
        }
        // If the process dies before stopSelf is called for this start id, Android restarts the
        // service and delivers the same intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Image upload and content creation go through this getter, so a subclass can supply another
     * connection; like and unlike use the field directly.
     */
    protected JiveConnectionIon getJiveConnection() {
        return this.jiveConnectionIon;
    }

    protected JiveObjectCache getJiveObjectCache() {
        return jiveObjectCache;
    }

    /**
     * Must run before the request starts so handleStopService can tell whether other requests are
     * still outstanding.
     */
    protected void addInvocation(final int startId) {
        mostRecentStartId = startId;
        runningInvocations.put(startId, 1);
    }

    /**
     * Trace with two requests: start ids 1 and 2 arrive. If 2 finishes first, 1 is still running
     * and 2 is the newest id, so 2 is queued. When 1 finishes nothing runs, so the queued 2 is
     * passed to stopSelf, which stops the service, and then stopSelf(1) follows. If instead 1
     * finishes first, it is not the newest id, so stopSelf(1) is called and leaves the service
     * running; when 2 finishes, stopSelf(2) stops it.
     */
    protected void handleStopService(final int startId) {
        runningInvocations.delete(startId);
        //calling stopSelf with the most recent start id while other invocations are still running
        //would stop the service too early. therefore, queue it up and stop the queued invocations
        //once no more are running.
        if (runningInvocations.size() > 0 && startId == mostRecentStartId) {
            //an invocation finished but we can't stop yet, add to the queue
            invocationsWaitingToBeStopped.add(startId);
        } else {
            //if there are no running invocations and we have some waiting to be stopped, stop all
            if (runningInvocations.size() == 0 && invocationsWaitingToBeStopped.size() > 0) {
                // stopSelf(int) takes effect only for the id matching the latest start, so
                // replaying the queued ids is what actually stops the service.
                for (int invocation : invocationsWaitingToBeStopped) {
                    GENERIC_LOGGER.v(TAG, "Stopping previously finished invocation %d because we can now.", invocation);
                    stopSelf(invocation);
                }
            }

            //stop this invocation
            GENERIC_LOGGER.v(TAG, "Stopping self: %d", startId);
            stopSelf(startId);
        }
    }

    /**
     * Cancelling a future makes its callback's onFailure run with a CancellationException, which
     * broadcasts a cancelled response for that request.
     */
    protected void cancelAllRunningTasks() {

        for (ListenableFuture<?> future : pendingFutures) {
            future.cancel(true);
        }

        //stopSelf can be called using any start id if all currently running invocations have been cancelled.
        stopSelf();
    }

    /**
     * Tapping the notification starts this service again with the original intent, retrying the
     * same request. The notification is keyed by errorNotificationId as tag with id 0, and its
     * request code comes from that id, so each failed request keeps its own intent.
     */
    @TargetApi(16)
    protected void fireRetryNotification(final Intent originalIntent, String errorNotificationId, final String title, String message) {
        PendingIntent pendingIntent = PendingIntent.getService(this, errorNotificationId.hashCode(), originalIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_jive)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Notification notification;

        // Builder.build() exists only from API 16, so older devices fall back to the deprecated
        // getNotification().
        if (Build.VERSION.SDK_INT < 16) {
            notification = getNotification(notificationBuilder);
        } else {
            notification = notificationBuilder.build();
        }

        notificationManager.notify(errorNotificationId, 0, notification);
    }

    /**
     * Uses a deprecated method for building Notifications for compatibility with pre-API level 16 devices
     */
    @SuppressWarnings("deprecation")
    private static Notification getNotification(Notification.Builder notificationBuilder) {
        return notificationBuilder.getNotification();
    }

    /**
     * Reads the url and requestId extras, starts an asynchronous like and stores the future so it
     * can be cancelled or removed later.
     */
    protected void makeLikeContentCall(final Intent intent, final int startId) {
        /* intent extras:
         * url - the url string of the object to be liked
         * requestId - identifies the request in the broadcast response
         */
        final String likeRequestUrl = intent.getStringExtra("url");
        final String uuid = intent.getStringExtra("requestId");

        // The callback is created before the future exists, so it gets this holder and reads the
        // future from it when it completes, to remove it from pendingFutures.
        final AtomicReference<ListenableFuture<Void>> likeFutureAtomicReference = new AtomicReference<ListenableFuture<Void>>();
        FutureCallback<Void> callback = createLikeUnlikeCallback(startId, uuid, likeRequestUrl, likeFutureAtomicReference);

        try {
            // A JiveSDKException thrown here means the request never started; the catch block then
            // broadcasts the failure and releases the start id itself.
            final ListenableFuture<Void> future = this.jiveConnectionIon.likeContent(likeRequestUrl, callback);
            likeFutureAtomicReference.set(future);
            pendingFutures.add(likeFutureAtomicReference.get());
        } catch (JiveSDKException e) {
            GENERIC_LOGGER.v(TAG, e, "Received exception while liking.");
            // No error notification id is passed, so the failure broadcast carries no retry
            // notification.
            broadcastErrorIntent(uuid, e, null);
            handleStopService(startId);
        }
    }

    /**
     * Mirrors makeLikeContentCall, but calls unLikeContent on the same url extra.
     */
    protected void makeUnlikeContentCall(final Intent intent, final int startId) {
        /* intent extras:
         * url - the url string of the object to be unliked
         * requestId - identifies the request in the broadcast response
         */
        final String likeRequestUrl = intent.getStringExtra("url");
        final String uuid = intent.getStringExtra("requestId");

        final AtomicReference<ListenableFuture<Void>> unlikeFutureAtomicReference = new AtomicReference<ListenableFuture<Void>>();
        FutureCallback<Void> callback = createLikeUnlikeCallback(startId, uuid, likeRequestUrl, unlikeFutureAtomicReference);

        try {
            final ListenableFuture<Void> future = this.jiveConnectionIon.unLikeContent(likeRequestUrl, callback);
            unlikeFutureAtomicReference.set(future);
            pendingFutures.add(unlikeFutureAtomicReference.get());
        } catch (JiveSDKException e) {
            GENERIC_LOGGER.v(TAG, e, "Received exception while unliking.");
            broadcastErrorIntent(uuid, e, null);
            handleStopService(startId);
        }
    }

    /**
     * Shared by like and unlike. Success broadcasts ACTION_RESPONSE_SUCCESS with the liked URL; a
     * cancellation broadcasts ACTION_RESPONSE_CANCELLED; a JiveSDKException broadcasts
     * ACTION_RESPONSE_FAILURE; any other failure broadcasts nothing.
     */
    private FutureCallback<Void> createLikeUnlikeCallback(final int startId, final String uuid,
                                                          final String likeRequestUrl, final AtomicReference<ListenableFuture<Void>> futureReference) {
        // One callback instance serves a single request; the start id, request id and future
        // holder are captured from the call that created it.
        return new FutureCallback<Void>() {

            @Override
            public void onSuccess(@Nullable Void result) {
                try {
                    broadcastSuccessIntent(uuid, likeRequestUrl, null, null);
                } finally {
                    onFinish();
                }
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                try {
                    // Cancellation is checked first, so a cancelled request always reports
                    // ACTION_RESPONSE_CANCELLED rather than a failure.
                    if (throwable instanceof CancellationException) {
                        broadcastCancelIntent(uuid);
                    } else if (throwable instanceof JiveSDKException) {
                        broadcastErrorIntent(uuid, (JiveSDKException) throwable, null);
                    }
                } finally {
                    onFinish();
                }
            }

            // Called from finally blocks, so the start id is released and the future dropped even
            // if sending the broadcast throws.
            private void onFinish() {
                handleStopService(startId);
                pendingFutures.remove(futureReference.get());
            }
        };
    }

    /**
     * Builds CreateContentParameters from the extras, rejects them if validate() fails, then
     * either uploads embedded images first or creates the content directly.
     */
    protected void makeCreateContentCall(final Intent intent, final int startId) {
        /* intent extras:
         * text
         * subject
         * asQuestion
         * embedImages Whether or not to find images and replace them with URI pointers to Jive.
         * attachImages
         * itemTypeOrdinal
         * url
         * requestId
         * participants
         * attachedImagesList
         * pendingImagesList
         * visibility
         * suppressSuccessMessage
         */

        String contentString = intent.getStringExtra("text");
        String subjectString = intent.getStringExtra("subject");
        //Intent booleans
        boolean asQuestion = intent.getBooleanExtra("asQuestion", false);
        boolean embedImages = intent.getBooleanExtra("embedImages", false);
        boolean attachImages = intent.getBooleanExtra("attachImages", false);

        // A missing extra defaults to Integer.MAX_VALUE, which is never below values().length, so
        // itemType stays null.
        int itemTypeOrdinal = intent.getIntExtra("itemTypeOrdinal", Integer.MAX_VALUE);
        ItemType itemType = null;
        if (itemTypeOrdinal < ItemType.values().length) {
            itemType = ItemType.values()[itemTypeOrdinal];
        }

        String destinationPlaceUrl = intent.getStringExtra("url");
        String uuid = intent.getStringExtra("requestId");

        ArrayList<PersonInfo> participants = intent.getParcelableArrayListExtra("participants");
        ArrayList<FileAttachment> attachedImages = intent.getParcelableArrayListExtra("attachedImagesList");
        ArrayList<FileAttachment> pendingImages = intent.getParcelableArrayListExtra("pendingImagesList");
        JiveVisibility visibility = intent.getParcelableExtra("visibility");

        boolean suppressSuccessMessage = intent.getBooleanExtra("suppressSuccessMessage", false);

        final CreateContentParameters parameters = new CreateContentParameters(contentString, subjectString,
                asQuestion, embedImages, attachImages, itemType, destinationPlaceUrl, attachedImages,
                pendingImages, participants, visibility, uuid, suppressSuccessMessage);

        // An invalid request gets a failure broadcast and releases its start id without any
        // network call.
        if (!parameters.validate()) {
            GENERIC_LOGGER.e(TAG, "Invalid intent received: " + intent);
            broadcastErrorIntent(uuid, new JiveSDKException(getString(R.string.background_service_invalid_intent)), null);
            handleStopService(startId);
            return;
        }

        // Captures the original intent so that a failed creation can post a retry notification
        // that replays exactly this request.
        CreateContentErrorNotifier errorNotifier = new CreateContentErrorNotifier() {
            @Override
            public void notifyOfError(String uuid, JiveSDKException e, String messageString, String subject) {
                handleContentCreateError(uuid, e, messageString, subject, intent);
            }
        };

        // Only when embedding is requested and findImagesInHTML returns at least one URI are
        // uploads made; an empty list falls through to direct creation.
        if (embedImages) {
            List<String> embeddedImageUris = HtmlUtils.findImagesInHTML(contentString);

            if (!embeddedImageUris.isEmpty()) {
                //We have embedded images to upload and replace before making the create content call
                uploadImagesAndCreateContent(parameters, embeddedImageUris, errorNotifier, startId);
                return;
            }
        }

        // We didn't find any embedded images to upload so we should create the content with the string that we have
        createJiveContent(parameters, errorNotifier, startId);
    }

    /**
     * Starts one upload per embedded URI at the same time; the content is created only after each
     * successful upload has removed its future from imageUploadFutures and the set is empty.
     */
    protected void uploadImagesAndCreateContent(final CreateContentParameters parameters,
                                                final List<String> embeddedImageUris,
                                                final CreateContentErrorNotifier errorNotifier,
                                                final int startId) {
        // Tracks the uploads of this one request, apart from pendingFutures, which spans all
        // requests.
        Set<ListenableFuture<? extends JiveImageInfo>> imageUploadFutures = new HashSet<ListenableFuture<? extends JiveImageInfo>>();

        for (final String embeddedImageUri : embeddedImageUris) {
            final AtomicReference<ListenableFuture<? extends JiveImageInfo>> imageUploadFutureAtomicReference =
                    new AtomicReference<ListenableFuture<? extends JiveImageInfo>>();

            Uri imageUri = Uri.parse(embeddedImageUri);
            // Every embedded image is uploaded as image/jpeg from the path part of its URI.
            FileAttachment fileAttachment = new FileAttachment(new File(imageUri.getPath()), "image/jpeg");

            imageUploadFutureAtomicReference.set(
                    getJiveConnection().uploadImage(fileAttachment, new FutureCallback<JiveImageInfo>() {
                        @Override
                        public void onSuccess(@Nullable JiveImageInfo jiveImageInfo) {
                            // A null result changes nothing: the URI is not replaced, the future
                            // stays in both collections and creation never starts.
                            if (jiveImageInfo != null) {
                                String contentString = parameters.getContentString();
                                String contentWithImages;
                                try {
                                    contentWithImages = contentString.replace(embeddedImageUri, JiveURLUtils.buildDesktopImageUrl(communityInfoPrefs.getOfficialJiveUrl(), jiveImageInfo.getName(), jiveImageInfo.getId()));
                                } catch (UnsupportedEncodingException e) {
                                    GENERIC_LOGGER.w(TAG, "Failed to encode %s in UTF-8", jiveImageInfo.getName());
                                    // If the name cannot be URL-encoded, the image's full API URL
                                    // is used as the replacement instead.
                                    contentWithImages = contentString.replace(embeddedImageUri, JiveURLUtils.buildFullAPIUrl(communityInfoPrefs.getOfficialJiveUrl(), jiveImageInfo.getAPIUrl()));
                                }
                                // The rewritten string is written back into the shared parameters,
                                // so each later upload edits the text that already holds the
                                // earlier replacements.
                                parameters.setContentString(contentWithImages);
                                GENERIC_LOGGER.d(TAG, "Uploaded image: %s", jiveImageInfo.getAPIUrl());
                                imageUploadFutures.remove(imageUploadFutureAtomicReference.get());

                                // Becomes true only for the last upload to finish; with three
                                // images, the third success triggers creation.
                                if (imageUploadFutures.isEmpty()) {
                                    //We are finished with all the images, and we have replaced the embedded image link with the webapp link
                                    //we can now post our content from the user with the replaced strings
                                    GENERIC_LOGGER.d(TAG, "Finished with images");
                                    createJiveContent(parameters, errorNotifier, startId);
                                }

                                // The start id is not released here because createJiveContent,
                                // started above, releases it when the create call completes.
                                pendingFutures.remove(imageUploadFutureAtomicReference.get());
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Throwable throwable) {
                            // A cancelled upload reports cancellation and releases the start id;
                            // uploads of the same request that are still running are not cancelled
                            // here.
                            if (throwable instanceof CancellationException) {
                                broadcastCancelIntent(parameters.getUUID());
                                handleStopService(startId);
                            } else if (throwable instanceof JiveSDKException) {
                                JiveSDKException e = (JiveSDKException) throwable;
                                GENERIC_LOGGER.e(TAG, e, "Failed to upload image");
                                // Reported through the error notifier, so the user gets a retry
                                // notification that replays the whole request, not just this
                                // image.
                                errorNotifier.notifyOfError(parameters.getUUID(), e, getString(R.string.content_create_image_upload_failure), parameters.getSubjectString());
                                handleStopService(startId);
                            }

                            pendingFutures.remove(imageUploadFutureAtomicReference.get());
                        }
                    }));

            // Added to both collections only after uploadImage returns; pendingFutures allows
            // cancel-all, and the set lets the success path know when all uploads are done.
            pendingFutures.add(imageUploadFutureAtomicReference.get());

            imageUploadFutures.add(imageUploadFutureAtomicReference.get());
        }
    }

    /**
     * Maps the item type to a JiveNewContent subclass, attaches images if asked, posts it to the
     * destination URL and reports the result through broadcast, toast, cache and the error
     * notifier.
     */
    protected void createJiveContent(final CreateContentParameters parameters,
                                     final CreateContentErrorNotifier errorNotifier, final int startId) {
        ItemType itemType = parameters.getItemType();
        String contentString = parameters.getContentString();
        ArrayList<PersonInfo> participants = parameters.getParticipants();
        JiveNewContent jiveNewContent = null;
        int successTextRes = R.string.create_content_success;

        String parentPlaceUrl = null;
        JiveVisibility visibility = parameters.getVisibility();
        // Without a visibility the parent place URL stays null for updates, discussions and
        // documents.
        if (visibility != null) {
            parentPlaceUrl = visibility.getParentPlaceUrl();
        }

        switch (itemType) {
            case UPDATE:
                jiveNewContent = new JiveNewStatusUpdate(contentString, "text/html", parentPlaceUrl, parameters.getVisibility());
                successTextRes = R.string.create_status_update_success;
                break;
            case DISCUSSION:
                jiveNewContent = new JiveNewDiscussion(contentString, "text/html", parameters.getSubjectString(), parentPlaceUrl,
                        parameters.getVisibility(), parameters.isAsQuestion());
                successTextRes = R.string.create_discussion_success;
                break;
            case COMMENT:
                jiveNewContent = new JiveNewComment(contentString, "text/html");
                successTextRes = R.string.create_comment_success;
                break;
            case MESSAGE:
                jiveNewContent = new JiveNewMessage(contentString, "text/html");
                successTextRes = R.string.create_message_success;
                break;
            case DIRECT_MESSAGE:
                jiveNewContent = new JiveNewDirectMessage(contentString, "text/html", "", participants);
                // Zero suppresses the success toast for direct messages, because the success
                // callback only shows a message for a non-zero resource.
                successTextRes = 0;
                break;
            case DOCUMENT:
                jiveNewContent = new JiveNewDocument(contentString, "text/html", parameters.getSubjectString(),
                        parentPlaceUrl, parameters.getVisibility());
                successTextRes = R.string.create_document_success;
                break;
        }

        // Item types not handled by the switch leave this null; the request is then only logged.
        if (jiveNewContent != null) {
            ArrayList<FileAttachment> attachedImages = parameters.getAttachedImages();
            // Attachments are added only when attachImages is set and the list extra was present.
            if (parameters.isAttachImages() && attachedImages != null) {
                jiveNewContent.attachFiles(attachedImages);
            }

            // Copied to a final local so the anonymous callback can read it.
            final int finalSuccessTextRes = successTextRes;

            // Same holder pattern as like and unlike: the callback needs the future before
            // createContent has returned it.
            final AtomicReference<ListenableFuture<JiveContentObject>> contentUploadFutureAtomicReference =
                    new AtomicReference<ListenableFuture<JiveContentObject>>();

            try {
                ListenableFuture<JiveContentObject> createContentFuture = getJiveConnection().createContent(parameters.getDestinationUrl(), jiveNewContent,
                        new FutureCallback<JiveContentObject>() {
                            @Override
                            public void onSuccess(@Nullable JiveContentObject contentObject) {
                                if (contentObject != null) {
                                    // On success the temporary files behind the pending images are
                                    // deleted; on failure they are kept, so a retry can still
                                    // upload them.
                                    if (parameters.getPendingImages() != null) {
                                        FileUtils.deleteTemporaryFileAttachments(parameters.getPendingImages());
                                    }

                                    // The toast is skipped when the caller asked for silence or
                                    // the type has no success text.
                                    if (finalSuccessTextRes != 0 && !parameters.isSuppressSuccessMessage()) {
                                        makeMessage(finalSuccessTextRes);
                                    }

                                    // The new object is cached under its own self URL, and the
                                    // same URL is broadcast so the receiver can look it up there.
                                    String self = contentObject.getResource("self").getRefUrl();
                                    getJiveObjectCache().putObject(self, contentObject);
                                    broadcastSuccessIntent(parameters.getUUID(), self, contentObject.getParentAPIUrl(), contentObject.getPostReplyToUrl());
                                }

                                // Runs even when contentObject is null, so the start id is always
                                // released on completion.
                                handleStopService(startId);
                                pendingFutures.remove(contentUploadFutureAtomicReference.get());
                            }

                            @Override
                            public void onFailure(@Nullable Throwable throwable) {
                                // Unlike other failures, a JiveSDKException goes to the error
                                // notifier, which posts a retry notification and broadcasts the
                                // failure.
                                if (throwable instanceof CancellationException) {
                                    broadcastCancelIntent(parameters.getUUID());
                                } else if (throwable instanceof JiveSDKException) {
                                    JiveSDKException e = (JiveSDKException) throwable;
                                    GENERIC_LOGGER.e(TAG, e, "Failed to create content");
                                    errorNotifier.notifyOfError(parameters.getUUID(), e, getString(R.string.content_create_failure), parameters.getSubjectString());
                                }

                                handleStopService(startId);
                                pendingFutures.remove(contentUploadFutureAtomicReference.get());
                            }
                        });

                // Set after createContent returns; the callbacks read it only when the request
                // completes.
                contentUploadFutureAtomicReference.set(createContentFuture);

                pendingFutures.add(contentUploadFutureAtomicReference.get());
            } catch (JiveSDKJsonException e) {
                GENERIC_LOGGER.e(TAG, e, "Failed to create content");
                errorNotifier.notifyOfError(parameters.getUUID(), e, getString(R.string.content_create_failure), parameters.getSubjectString());
            }
        } else {
            GENERIC_LOGGER.e(TAG, "Attempt to create unsupported content " + itemType);
        }
    }

    /**
     * Shows the message on the current activity if one exists and is not finishing, otherwise on
     * the application context.
     */
    protected void makeMessage(final int messageResource) {
        JiveActivityTrackedByApplicationBase currentActivity = jiveApplication.getCurrentActivity();

        if (currentActivity != null && !currentActivity.isFinishing()) {
            MessageUtil.makeMessage(currentActivity, messageResource);
        } else {
            MessageUtil.makeMessage(jiveApplication, messageResource);
        }
    }

    /**
     * Posts the retry notification under the request id, then broadcasts the failure with an error
     * notification id so the receiver knows that a notification exists.
     */
    protected void handleContentCreateError(final String uuid, final JiveSDKException exception, final String messageString,
                                            String subject, final Intent originalIntent) {
        // A blank or null subject uses the plain header; otherwise the subject is formatted into
        // the title, so the user can tell which post failed.
        fireRetryNotification(originalIntent,
                uuid,
                StringUtils.isNullOrEmptyOrWhitespace(subject) ?
                        getString(R.string.content_create_error_notification_header) :
                        String.format(getString(R.string.content_create_error_notification_header_format), subject),
                messageString);

        broadcastErrorIntent(uuid, exception, uuid);
    }

    /**
     * Receivers match responses to their request through the uuid category, which an IntentFilter
     * must also list for the broadcast to match.
     */
    private void broadcastSuccessIntent(final String uuid, final String url, final String parentUrl, final String replyUrl) {
        Intent returnIntent = new Intent();
        returnIntent.setAction(ACTION_RESPONSE_SUCCESS);
        returnIntent.addCategory(uuid);
        returnIntent.putExtra("url", url);
        returnIntent.putExtra("parentUrl", parentUrl);
        returnIntent.putExtra("replyUrl", replyUrl);
        sendBroadcast(returnIntent);
    }

    /**
     * The exception travels as an extra, so JiveSDKException must be serializable or parcelable
     * for putExtra to accept it.
     */
    private void broadcastErrorIntent(final String uuid, final JiveSDKException exception, final String errorNotificationId) {
        Intent returnIntent = new Intent();
        returnIntent.setAction(ACTION_RESPONSE_FAILURE);
        returnIntent.addCategory(uuid);
        returnIntent.putExtra("exception", exception);

        // Only the content-creation error path passes an id, and it passes the request uuid
        // itself; like, unlike and validation failures omit the extra.
        if (errorNotificationId != null) {
            returnIntent.putExtra("errorNotificationId", uuid);
        }
        sendBroadcast(returnIntent);
    }

    /**
     * Carries only the action and the uuid category, with no extras.
     */
    private void broadcastCancelIntent(final String uuid) {
        Intent returnIntent = new Intent();
        returnIntent.setAction(ACTION_RESPONSE_CANCELLED);
        returnIntent.addCategory(uuid);
        sendBroadcast(returnIntent);
    }

    /**
     * Lets makeCreateContentCall decide how errors are shown, while the upload and create paths
     * only call notifyOfError with the request id, exception, user message and subject.
     */
    protected interface CreateContentErrorNotifier {
        public void notifyOfError(String uuid, JiveSDKException e, String messageString, String subject);
    }
}
