/*
 * Lists the action strings for intents and broadcasts that the app sends and filters on. All but
 * the last one share the app's package prefix, so they cannot collide with actions defined by
 * other apps.
 */
package com.mirolor.android.mobile.intents;

/**
 * Receivers match on the string value, so every sender and receiver of one event must use the same
 * constant.
 */
public class IntentNames {

    public static final String INBOX_UPDATED = "com.mirolor.android.mobile.INBOX_UPDATED";
    public static final String STREAMS_UPDATED = "com.mirolor.android.mobile.STREAMS_UPDATED";
    public static final String REPLY_COUNT_UPDATED = "com.mirolor.android.mobile.REPLY_COUNT_UPDATED";
    public static final String CREATE_REPLY = "com.mirolor.android.mobile.CREATE_REPLY";
    public static final String CREATE_REPLY_FROM_SELF = "com.mirolor.android.mobile.CREATE_REPLY_FROM_SELF";
    /**
     * The action string ends in AUTH_SUCCESS even though the constant is named AUTH_EVENT. Code
     * that matches on the literal string must use the AUTH_SUCCESS spelling.
     */
    public static final String AUTH_EVENT = "com.mirolor.android.mobile.AUTH_SUCCESS";
    public static final String CONTENT_ITEM_VIEW = "com.mirolor.android.mobile.CONTENT_ITEM_VIEW";
    public static final String IMAGE_VIEW_FULL_SCREEN = "com.mirolor.android.mobile.IMAGE_VIEW_FULL_SCREEN";
    public static final String MARK_CONTENT_READ = "com.mirolor.android.mobile.MARK_CONTENT_READ";
    public static final String CLICK_NOTIFICATION = "com.mirolor.android.mobile.CLICK_NOTIFICATION";
    public static final String DISMISS_NOTIFICATION = "com.mirolor.android.mobile.DISMISS_NOTIFICATION";
    public static final String SEARCH_STATUS = "com.mirolor.android.mobile.SEARCH_STATUS";
    public static final String TOGGLE_REPLY_HTML = "com.mirolor.android.mobile.TOGGLE_REPLY_HTML";
    public static final String RAGE_SHAKE = "com.mirolor.android.mobile.RAGE_SHAKE";
    public static final String DOWNLOAD_MANAGER_STATUS_UPDATE = "com.mirolor.android.mobile.DOWNLOAD_MANAGER_STATUS_UPDATE";
    public static final String DM_RECIPIENTS_PRESSED = "com.mirolor.android.mobile.DM_RECIPIENTS_PRESSED";
    public static final String AVATAR_UPDATED = "com.mirolor.android.mobile.AVATAR_UPDATED";

    /**
     * These two are grouped apart but use the same package prefix as the actions above.
     */
    public static final String VIEW_PLACE = "com.mirolor.android.mobile.VIEW_PLACE";
    public static final String VIEW_PROFILE = "com.mirolor.android.mobile.VIEW_PROFILE";

    // Pebble
    public static final String PEBBLE_SEND_NOTIFICATION = "com.getpebble.action.SEND_NOTIFICATION";
}
