/*
 * Sends screen views and user-action events to Google Analytics, and tags every hit with the
 * current community URL as custom dimension 1. getInstance creates the single shared instance and
 * runs initialize before returning it. The send methods rely on the tracker and prefs that
 * initialize sets up. Public log methods go through logSimpleEvent or logLikableAction; both build
 * an event from getEventBuilder, send it on the shared tracker and usually flush queued hits at
 * once. Content labels come from a fixed item-type table.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveLikable;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Utils wrapper for Google Analytics
 */
public class AnalyticsUtils {

    /**
     * Log tag, the class's canonical name.
     */
    private String TAG = getClass().getCanonicalName();

    /**
     * Maps item types to English event labels. A type not listed here gives a null label in
     * logContentCreated and logContentOpened, while eventBuilderForLike falls back to the action
     * name.
     */
    private static final Map<ItemType, String> contentAnalyticsTypeMap =
            ImmutableMap.<ItemType, String>builder()
                    .put(ItemType.DISCUSSION, "Discussion")
                    .put(ItemType.QUESTION, "Question")
                    .put(ItemType.ANSWERED_QUESTION, "Answered Question")
                    .put(ItemType.DOCUMENT, "Document")
                    .put(ItemType.MESSAGE, "Message")
                    .put(ItemType.COMMENT, "Comment")
                    .put(ItemType.POST, "Post")
                    .put(ItemType.POLL, "Poll")
                    .put(ItemType.UPDATE, "Update")
                    .put(ItemType.VIDEO, "Video")
                    .put(ItemType.FILE, "File")
                    .put(ItemType.TASK, "Task")
                    .put(ItemType.IDEA, "Idea")
                    .put(ItemType.EVENT, "Event")
                    .put(ItemType.DIRECT_MESSAGE, "Direct Message")
                    .build();
    /**
     * Set once by getInstance while it holds the class lock.
     */
    private static AnalyticsUtils SINGLETON;
    private GoogleAnalytics analytics;
    /**
     * Always the application context when set through getInstance, so the static instance does not
     * hold on to an activity.
     */
    private Context context;
    /**
     * Null until initialize runs.
     */
    private Tracker tracker;

    private CommunityInfoPrefs communityInfoPrefs;

    /**
     * Only stores the context. initialize must still run before any send method; getInstance takes
     * care of that.
     */
    AnalyticsUtils(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two threads can't both see null and build two trackers. Only the first
     * caller's context is used, and later ones are ignored.
     */
    public synchronized static AnalyticsUtils getInstance(Context context) {
        if (SINGLETON == null) {
            SINGLETON = new AnalyticsUtils(context.getApplicationContext());
            SINGLETON.initialize();
        }
        return SINGLETON;
    }

    private void initialize() {
        analytics = GoogleAnalytics.getInstance(context);
        String bakedInTrackerId = context.getResources().getString(R.string.google_analytics_tracker_id);
        // The customer config value, when present, replaces the tracker id compiled into
        // resources, which is passed in as the default.
        String trackerId = CustomerConfig.getInstance(context).getStringValue(CustomerConfig.ConfigProperty.CONFIG_ANALYTICS_TRACKER_ID, bakedInTrackerId);
        tracker = analytics.newTracker(trackerId);

        boolean isAnalyticsEnabled = context.getResources().getBoolean(R.bool.google_analytics_enabled);


        // Same override pattern for the enabled flag. When the effective value is false, the app
        // is opted out: later send calls still run, but Google Analytics does not report them.
        if (!CustomerConfig.getInstance(context).getBooleanValue(CustomerConfig.ConfigProperty.CONFIG_ANALYTICS_ENABLED, isAnalyticsEnabled)) {
            analytics.setAppOptOut(true);
            JiveLogger.GENERIC_LOGGER.v(TAG, "Analytics disabled per configuration.");
        }
        // Assigned last. trackScreen and getEventBuilder read the current community URL from it on
        // every hit.
        communityInfoPrefs = CommunityInfoPrefs.getInstance(context);
    }

    public void trackScreen(ScreenType screen, boolean dispatchNow) {
        // The screen name stays set on the shared tracker, so later event hits also carry the last
        // screen tracked.
        tracker.setScreenName(screen.screenName);

        tracker.send((new HitBuilders.AppViewBuilder())
                .setCustomDimension(1, communityInfoPrefs.getCurrentJiveUrl())
                .build()
        );

        // Flushes queued hits now instead of waiting for the library's periodic dispatch.
        if(dispatchNow) {
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
        }
    }

    public void logLiked(JiveLikable liked) {
        // Like and unlike share one path and differ only in the action string.
        logLikableAction(liked, "Like");
    }

    public void logUnliked(JiveLikable unliked) {
        logLikableAction(unliked, "Unlike");
    }

    /**
     * Only content objects are logged; any other likable is dropped without a hit. When a hit is
     * sent, it is always flushed at once.
     */
    private void logLikableAction(JiveLikable likable, String action) {
        if (likable instanceof JiveContentObject) {
            JiveContentObject content = (JiveContentObject) likable;
            HitBuilders.EventBuilder eb = eventBuilderForLike(content,action);
            tracker.send(eb.build());
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
        }
    }


    /**
     * contentLabel is null for item types missing from the table.
     */
    public void logContentCreated(ItemType type) {
        String contentLabel = contentAnalyticsTypeMap.get(type);
        logSimpleEvent("Content", "Create", contentLabel, true);
    }

    public void logContentOpened(ItemType type) {
        String contentLabel = contentAnalyticsTypeMap.get(type);
        logSimpleEvent("Content","Open",contentLabel,true);
    }

    public void logInboxMarkUnread() {
        logSimpleEvent("Inbox-Items", "Mark", "Unread", true);
    }

    public void logInboxMarkRead() {
        logSimpleEvent("Inbox-Items", "Mark", "Read", true);
    }


    /**
     * Compares against the localized stream names from resources, so the label stays the same
     * English value in every locale. Picking the localized "all activity" name logs "All
     * Activity", and any other stream logs "Other". streamName must be non-null because equals is
     * called on it.
     */
    public void logSelectedStream(String streamName) {
        String streamLabel;
        if(streamName.equals((context.getString(R.string.stream_names_connections)))) {
            streamLabel = "Connections";
        } else if (streamName.equals(context.getString(R.string.stream_names_all_activity))) {
            streamLabel = "All Activity";
        } else {
            streamLabel = "Other";
        }

        logSimpleEvent("Streams","Switch Stream",streamLabel,true);
    }

    public void logLaunchViaNotification() {
        // Launch and login events share the "Application" category. The action says open or
        // authenticate, and the label gives the source.
        logSimpleEvent("Application", "Open", "Notification", true);
    }

    public void logLaunch() {
        logSimpleEvent("Application", "Open", "Open", true);
    }

    public void logHttpAuth() {
        logSimpleEvent("Application", "Authenticate", "HttpAuth", true);
    }

    public void logSaml() {
        logSimpleEvent("Application", "Authenticate", "Saml", true);
    }


    /**
     * Every event starts here, so events carry the same community URL dimension as screen views.
     */
    private HitBuilders.EventBuilder getEventBuilder() {
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        eb.setCustomDimension(1, communityInfoPrefs.getCurrentJiveUrl());
        return eb;
    }

    /**
     * send only queues the hit, and dispatchNow decides whether to flush it right away. Every
     * current caller passes true.
     */
    private void logSimpleEvent(String category, String action, String label, boolean dispatchNow) {
        HitBuilders.EventBuilder eb = getEventBuilder();

        eb.setCategory(category);
        eb.setAction(action);
        eb.setLabel(label);
        tracker.send(eb.build());

        if(dispatchNow) {
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
        }

    }

    /**
     * Message and comment likes get their own category and no label. Other content gets category
     * "Content" with the type's label, or with the action itself when the type has no label. For
     * example, liking a POLL gives Content/Like/Poll, and liking an unlisted type gives
     * Content/Like/Like.
     */
    private HitBuilders.EventBuilder eventBuilderForLike(JiveContentObject contentObject, String action) {
        HitBuilders.EventBuilder eb = getEventBuilder();
        String label = action;

        eb.setAction(action);

        if (contentObject.getType().equals(ItemType.MESSAGE)) {
            eb.setCategory("Message");
        } else if (contentObject.getType().equals(ItemType.COMMENT)) {
            eb.setCategory("Comment");
        } else {
            eb.setCategory("Content");
            String contentLabel = contentAnalyticsTypeMap.get(contentObject.getType());
            if (contentLabel != null) {
                label = contentLabel;
            }
            eb.setLabel(label);
        }
        return eb;
    }

    /**
     * Each constant carries the screen name sent to the tracker by trackScreen.
     */
    public static enum ScreenType {
        INBOX("Inbox"),
        SEARCH_PEOPLE("Search-People"),
        SEARCH_CONTENT("Search-Content"),
        SEARCH_PLACES("Search-Places"),
        SETTINGS("Settings"),
        STREAMS("Streams"),
        PROFILE_INFO("Profile-Info"),
        PLACE_ACTIVITY("Place-Activity"),
        PLACE_CONTENT("Place-Content"),
        PLACE_PEOPLE("Place-People");

        private final String screenName;

        ScreenType(String screenName) {
            this.screenName = screenName;
        }
    }

}
