/*
 * Handles push intents: only the first start of a service instance is processed, and only when it
 * carries a regular cloud message whose "url" extra matches the stored current or official site
 * URL. In that case inboxModel refreshes the unread inbox, and when that succeeds
 * updateNotification keeps items published after the stored cutoff, turns up to four of them into
 * text lines, and posts or cancels one inbox notification under a fixed tag and id. It then sends
 * one broadcast per line. Every path ends in finishRequest, and collaborators are looked up in
 * onCreate, so they are null before it runs.
 */
package com.mirolor.android.mobile.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.JiveMobileConstants;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.ContentViewActivity;
import com.mirolor.android.mobile.activities.MainActivity;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.prefs.GcmPrefs;
import com.mirolor.android.mobile.receivers.GcmBroadcastReceiver;
import com.mirolor.android.mobile.utils.ContentItemInfo;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.ParcelableUtils;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.OutcomeType;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class GcmService extends Service {
    private static final String TAG = GcmService.class.getName();

    /**
     * Android reads this as alternating off/on durations in milliseconds: wait 0, vibrate 300,
     * pause 400, vibrate 600.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final long[] VIBRATE_PATTERN = {0, 300, 400, 600};

    /**
     * Not used.
     */
    protected static final int MAX_ITEMS_IN_EXPANDED_VIEW = 5;

    /**
     * This and the collaborator fields below are assigned only in onCreate, so calling the
     * protected helpers on an instance that has not been created hits null fields.
     */
    protected GcmPrefs gcmPrefs;
    protected CommunityInfoPrefs communityInfoPrefs;
    private JiveClientPrefs jiveClientPrefs;

    protected NotificationManager notificationManager;
    protected JiveApplication application;
    protected InboxModel inboxModel;
    protected IntentUtils intentUtils;

    /**
     * Package-private and built with the instance, unlike the other collaborators;
     * createClickIntent uses it to turn an activity item into the parcelable carried by the launch
     * intent.
     */
    ParcelableUtils parcelableUtils = new ParcelableUtils();

    /**
     * Maps each listed outcome type to its own format string; any other key, including null, falls
     * back to the generic notification_outcome_format because the default is passed to
     * Functions.forMap.
     */
    private static final Function<OutcomeType, Integer> notificationResourceIdLookup =
        Functions.forMap(ImmutableMap.<OutcomeType, Integer> builder()
            .put(OutcomeType.DECISION, R.string.notification_outcome_format_decision)
            .put(OutcomeType.FINALIZED, R.string.notification_outcome_format_finalized)
            .put(OutcomeType.HELPFUL, R.string.notification_outcome_format_helpful)
            .put(OutcomeType.MARK_FOR_ACTION, R.string.notification_outcome_format_for_action)
            .put(OutcomeType.OFFICIAL, R.string.notification_outcome_format_official)
            .put(OutcomeType.OUTDATED, R.string.notification_outcome_format_outdated)
            .put(OutcomeType.RESOLVED, R.string.notification_outcome_format_resolved)
            .put(OutcomeType.SUCCESS, R.string.notification_outcome_format_success)
            .put(OutcomeType.RESERVED, R.string.notification_outcome_format_reserved)
            .build(), R.string.notification_outcome_format);

    @Override
    public IBinder onBind(Intent intent) {
        // not binding this service
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Shared singletons keyed by this context; they are fetched once per service instance and
        // reused for every start command.
        this.gcmPrefs = GcmPrefs.getInstance(this);
        this.jiveClientPrefs = JiveClientPrefs.getInstance(this);
        this.communityInfoPrefs = CommunityInfoPrefs.getInstance(this);
        this.notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.application = JiveApplication.getInstance();
        this.inboxModel = InboxModel.getInstance(this);
        this.intentUtils = IntentUtils.getInstance(this);
    }

    @Override
    public int onStartCommand(
        final Intent intent, int flags, final int startId) {
        // The intent is logged before validation, so rejected pushes still leave a trace.
        JiveLogger.GENERIC_LOGGER.i(TAG, "Starting with intent: %d: %s",
            startId, intent);

        // Later starts of the same running instance (startId 2, 3, ...) skip validation and
        // refresh entirely and only go through finishRequest, which also does not stop the service
        // for them.
        if (startId == 1 && isValidPushIntent(intent)) {
            ListenableFuture<JiveActivityList> fetchInboxActivityListFuture
                = inboxModel.refreshUnreadInbox();

            // A null future means no refresh was started, so the request ends at once with no
            // notification change.
            if (fetchInboxActivityListFuture == null) {
                finishRequest(intent, startId);
            } else {

                // directExecutor runs the callback on whatever thread completes the future. Each
                // branch ends in finishRequest exactly once, so the service stops and the wakeful
                // intent is completed on success, on a null result and on failure alike.
                Futures.addCallback(fetchInboxActivityListFuture, new FutureCallback<JiveActivityList>() {
                    @Override
                    public void onSuccess(@Nullable JiveActivityList result) {
                        // A null result leaves the current notification untouched rather than
                        // cancelling it.
                        if (result != null) {
                            updateNotification(result);
                        }
                        finishRequest(intent, startId);
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {
                        finishRequest(intent, startId);
                    }
                }, MoreExecutors.directExecutor());
            }
        } else {
            this.finishRequest(intent, startId);
        }
        // START_NOT_STICKY tells the system not to recreate the service with a null intent after
        // it is killed, which keeps isValidPushIntent from being handed one on restart.
        return START_NOT_STICKY;
    }

    protected void updateNotification(JiveActivityList result) {
        // While notifications are suppressed nothing is posted or cancelled, so an existing inbox
        // notification stays as it was.
        if (!application.isSuppressNotifications()) {


            List<? extends JiveActivityItemBase> filteredActivityList = result.getFilteredActivityList();

            // Only items published strictly after this stored timestamp count as new; an item
            // exactly at the cutoff is ignored.
            long cutOffTimeStamp = this.gcmPrefs.getInboxItemCutOffTime();
            List<JiveActivityItemBase> newItems = new ArrayList<JiveActivityItemBase>();
            List<String> newItemMessages = new ArrayList<String>();

            for (JiveActivityItemBase item : filteredActivityList) {
                // Items that are not JiveActivityItem, or that lack a published time, are skipped
                // without being counted.
                if (!(item instanceof JiveActivityItem)) {
                    continue;
                }

                Date activityPublishedTime = ((JiveActivityItem) item).getActivityPublishedTime();
                if (activityPublishedTime == null) {
                    continue;
                }
                long activityTimeStamp = activityPublishedTime.getTime();

                if (activityTimeStamp > cutOffTimeStamp) {
                    // only the first items get a message line; the rest are just counted
                    if (newItems.size() < 4) {
                        String itemMessage = makeNotificationString((JiveActivityItem) item);
                        if (itemMessage != null) {
                            newItems.add(item);
                            newItemMessages.add(itemMessage);
                        }
                    } else {
                        newItems.add(item);
                    }
                }
            }

            // The notification is posted or cancelled under the same tag and id, so each refresh
            // replaces or removes the single inbox notification instead of adding a new one.
            if (!newItems.isEmpty()) {
                // Lines are newline-joined so the big-text style shows one item per line; with
                // only uncounted overflow items this could be empty.
                String message = TextUtils.join("\n", newItemMessages);
                Notification notification = buildNotification(newItems, message);

                this.notificationManager.notify(JiveMobileConstants.INBOX_NOTIFICATION_TAG, JiveMobileConstants.INBOX_NOTIFICATION_ID, notification);

                // Broadcasts go out only for items that got a text line, never for the counted
                // overflow.
                sendPebbleBroadcasts(newItemMessages);
            } else {
                this.notificationManager.cancel(JiveMobileConstants.INBOX_NOTIFICATION_TAG, JiveMobileConstants.INBOX_NOTIFICATION_ID);
            }
        }
    }

    protected Notification buildNotification(List<JiveActivityItemBase> newItems, String message) {
        boolean vibrationEnabled = jiveClientPrefs.getNotificationsVibrate();
        String soundUri = jiveClientPrefs.getNotificationSound();

        Intent clickIntent = new Intent(
            "com.mirolor.android.mobile.CLICK_NOTIFICATION");

        Intent dismissIntent = new Intent(
            "com.mirolor.android.mobile.DISMISS_NOTIFICATION");

        // The real launch intent rides as an extra on the click broadcast, so whichever receiver
        // handles that action decides how to start it.
        clickIntent.putExtra("launchIntent", createClickIntent(newItems));

        // Both pending intents use request code 0 with different actions, so they do not replace
        // each other; FLAG_CANCEL_CURRENT cancels the previous pending intent of the same action,
        // which keeps an older launchIntent extra from being reused.
        PendingIntent contentIntent = PendingIntent
            .getBroadcast(GcmService.this, 0,
                clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent deleteIntent = PendingIntent
            .getBroadcast(GcmService.this, 0,
                dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The quantity string takes the count twice: once to pick the plural form and once as the
        // format argument, e.g. 6 yields the "6 items" form of the resource.
        int newItemsCount = newItems.size();
        String title = getResources().getQuantityString(R.plurals.notification_inbox_count,
            newItemsCount, newItemsCount);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // A blank or missing sound preference leaves the sound unset, and vibration is added only
        // when the preference is on; lights always come from the system default.
        if (!StringUtils.isNullOrEmptyOrWhitespace(soundUri)) {
            notificationBuilder.setSound(Uri.parse(soundUri));
        }
        if (vibrationEnabled) {
            notificationBuilder.setVibrate(VIBRATE_PATTERN);
        }

        return notificationBuilder
            .setSmallIcon(R.drawable.ic_stat_jive)
            .setTicker(title)
            .setContentTitle(title)
            .setContentIntent(contentIntent)
            .setDeleteIntent(deleteIntent)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(false)
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .build();
    }

    /**
     * Titles every broadcast with the app name and sends one broadcast per message line, in inbox
     * order.
     */
    private void sendPebbleBroadcasts(List<String> newItemMessages) {
        String title = getString(R.string.app_name);
        for (String newItemMessage : newItemMessages) {
            Intent pebbleBroadcastIntent = this.intentUtils.getPebbleBroadcastIntent(title, newItemMessage);
            sendBroadcast(pebbleBroadcastIntent);
        }
    }

    /**
     * Exactly one new item opens that item directly in ContentViewActivity; zero or several open
     * MainActivity on the inbox. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
     * from outside an activity context.
     */
    protected Intent createClickIntent(List<JiveActivityItemBase> newItems) {
        Intent clickIntent;
        int newActivityFlags = Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TOP;
        if (newItems.size() == 1) {
            clickIntent = new Intent(getApplicationContext(),
                ContentViewActivity.class);
            clickIntent.setFlags(newActivityFlags);
            JiveActivityItemBase activityItemBase = newItems.get(0);
            ContentItemInfo contentItemInfo = parcelableUtils.toParcelable(activityItemBase);
            clickIntent.putExtra("contentItemInfo", contentItemInfo);
            clickIntent.putExtra("openFromNotification", true);
        } else {
            clickIntent = new Intent(getApplicationContext(), MainActivity.class);
            clickIntent.addFlags(newActivityFlags);
            clickIntent.putExtra("showInbox", true);
        }
        return clickIntent;
    }

    /**
     * Each activity type picks its own format string filled with the actor and root item name.
     * Types without a case leave the result null, which updateNotification treats as no line for
     * that item. The names are HTML-unescaped once here and passed on to the helpers.
     */
    protected String makeNotificationString(JiveActivityItem item) {
        String actorName = item.getItemActorName();
        String rootItemName = StringUtils.unescapeHtml(item.getRootItemName());
        String itemName = StringUtils.unescapeHtml(item.getItemName());

        ActivityType activityType = item.getActivityType();
        ItemType rootItemType = item.getRootItemType();

        String notificationItem = null;

        switch (activityType) {
            case MODIFIED:
                notificationItem = getString(R.string.notification_modified_format,
                    actorName,
                    rootItemName);
                break;

            case COMMENTED:
                notificationItem = makeCommentedNotificationString(actorName, rootItemName, rootItemType);
                break;

            case REPLIED:
                notificationItem = getString(R.string.notification_replied_format,
                    actorName,
                    rootItemName);
                break;

            case CREATED:
                notificationItem = makeCreatedNotificationString(actorName, rootItemName, rootItemType);
                break;

            case MARKED_CORRECT:
                notificationItem = getString(R.string.notification_marked_correct_format,
                    actorName,
                    rootItemName);
                break;

            case MENTIONED:
                notificationItem = makeMentionedNotificationString(item, actorName, rootItemName);
                break;

            case NOTIFICATION:
                notificationItem = getString(R.string.notification_collaboration_format,
                    actorName,
                    rootItemName);
                break;

            case SHARED:
                notificationItem = getString(R.string.notification_shared_format,
                    actorName,
                    rootItemName);
                break;

            case REPOSTED:
                notificationItem = getString(R.string.notification_reposted_format,
                    actorName,
                    rootItemName);
                break;

            case MOVED:
                notificationItem = getString(R.string.notification_moved_format,
                    actorName,
                    rootItemName);
                break;

            case OUTCOME_SET:
                notificationItem = makeOutcomeNotificationString(item, actorName, itemName);
                break;
        }
        return notificationItem;
    }

    private String makeOutcomeNotificationString(JiveActivityItem item, String actorName, String itemName) {
        // The lookup always yields a resource: a mapped outcome gets its specific format, anything
        // else the generic one. The item name, not the root item name, fills the second argument.
        String notificationItem;Integer notificationResourceId = notificationResourceIdLookup.apply(item.getOutcomeType());

        if (notificationResourceId == null) {
            notificationItem = null;
        } else {
            notificationItem = getString(
                notificationResourceId, actorName, itemName);
        }
        return notificationItem;
    }

    private String makeMentionedNotificationString(JiveActivityItem item, String actorName, String rootItemName) {
        String notificationItem;
        // Without mention details the generic mention text is used; a mentioned PERSON reads as
        // mentioning you, while any other mentioned type also shows the unescaped mentioned name
        // as a third argument.
        if (item.hasMention()) {
            ItemType mentionedItemType = item.getMentionedItemType();
            if (mentionedItemType == ItemType.PERSON) {
                notificationItem = getString(R.string.notification_mentioned_you_format,
                                            actorName,
                                            rootItemName);
            } else {
                notificationItem = getString(
                        R.string.notification_mentioned_place_format,
                        actorName,
                        rootItemName,
                        StringUtils.unescapeHtml(item.getMentionedName()));
            }
        } else {
            notificationItem = getString(R.string.notification_mentioned_format,
                    actorName, rootItemName);
        }
        return notificationItem;
    }

    private String makeCreatedNotificationString(String actorName, String rootItemName, ItemType rootItemType) {
        String notificationItem;
        // Creating a direct message shows only the sender, since the message format takes just the
        // actor name; every other root type names the created item.
        if (rootItemType == ItemType.DIRECT_MESSAGE) {
            notificationItem = getString(R.string.notification_sent_message_format,
                actorName);
        } else {
            notificationItem = getString(R.string.notification_created_format,
                actorName,
                rootItemName);
        }
        return notificationItem;
    }

    private String makeCommentedNotificationString(String actorName, String rootItemName, ItemType rootItemType) {
        String notificationItem;
        // Comments on a direct message read the same as a newly sent message, so both show the
        // same sent-message text.
        if (rootItemType == ItemType.DIRECT_MESSAGE) {
            notificationItem = getString(R.string.notification_sent_message_format,
                actorName);
        } else {
            notificationItem = getString(R.string.notification_commented_format,
                actorName,
                rootItemName);
        }
        return notificationItem;
    }

    /**
     * Only the first start stops the service, matching the single start onStartCommand actually
     * processes. The intent is always handed to completeWakefulIntent, including for rejected
     * pushes.
     */
    protected void finishRequest(Intent intent, int startId) {
        if (startId == 1) {
            stopSelf();
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    protected boolean isValidPushIntent(Intent intent) {
        boolean isValidPushIntent;

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = getGoogleCloudMessagingInstance();
        // The message type is read before the extras check so it can be logged on both branches.
        String messageType = gcm.getMessageType(intent);
        // A push is accepted only with non-empty extras, the regular message type, and a "url"
        // extra matching one of the two stored site URLs.
        if (extras != null && !extras.isEmpty()) {
            JiveLogger.GENERIC_LOGGER.d(
                TAG,
                "Got message %s with extras %s",
                messageType, extras.toString());
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // url comes from a user provided value and should not be trusted.
                String sendingSiteUrl = extras.getString("url");
                String currentJiveUrl = this.communityInfoPrefs.getCurrentJiveUrl();
                String officialJiveUrl = this.communityInfoPrefs.getOfficialJiveUrl();

                // ensure push came from either the current url or official url
                if (areSameSite(sendingSiteUrl, officialJiveUrl)
                    || areSameSite(sendingSiteUrl, currentJiveUrl)) {
                    isValidPushIntent = true;
                } else {
                    isValidPushIntent = false;
                }

            } else {
                isValidPushIntent = false;
            }
        } else {
            JiveLogger.GENERIC_LOGGER.d(TAG,
                "Got message %s without extras", messageType);
            isValidPushIntent = false;
        }
        return isValidPushIntent;
    }

    private boolean areSameSite(String sendingSiteUrl, String registeredSiteUrl) {
        // Null on either side means no match. Only the sending URL has its trailing slash
        // stripped, so a stored URL is compared exactly as saved.
        return registeredSiteUrl != null
                && sendingSiteUrl != null
                && registeredSiteUrl.equals(JiveURLUtils.stripTrailingSlash(sendingSiteUrl));
    }

    /**
     * Protected so subclasses can supply the messaging instance; isValidPushIntent obtains it
     * through this method on every call.
     */
    protected GoogleCloudMessaging getGoogleCloudMessagingInstance() {
        return GoogleCloudMessaging.getInstance(this);
    }
}
