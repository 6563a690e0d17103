/*
 * Holds the string keys used to put values into Intent extras and read them back, so that senders
 * and receivers share one spelling for each value. The class has only public static final String
 * constants and no behaviour. A value read with a string other than the one it was written under
 * is not found, so both sides must use the same constant.
 */
package com.mirolor.android.mobile.intents;

/**
 * Keys are short names without a package prefix. Every value in this class is distinct, so any two
 * constants can go into one Intent without overwriting each other, and a new key must keep that
 * rule.
 */
public class IntentExtraNames {

    public static final String URL = "url";
    public static final String TEXT = "text";
    public static final String VISIBILITY = "visibility";

    /**
     * These two keys sit apart from the item and reply keys below. Their values are what other
     * code matches on, so renaming a value changes the key even if the constant name stays the
     * same.
     */
    public static final String LAUNCH_INTENT = "launchIntent";
    public static final String RESTART_INTENT = "restartIntent";

    public static final String REQUEST_ID = "requestId";
    public static final String POST_REPLY_TO_URL = "postReplyToUrl";
    public static final String AS_QUESTION = "asQuestion";
    public static final String POST_REPLY_EXTERNAL_VISIBILITY = "postReplyExternalVisibility";
    public static final String JIVE_CHOICES = "jiveChoices";
    public static final String IMAGE_URL = "imageUrl";
    public static final String INITIAL_URL = "initialUrl";
    public static final String TITLE = "title";
    public static final String PARENT_URL = "parentUrl";
    public static final String REPLY_URL = "replyUrl";
    public static final String NEWLY_CREATED_SELF_URL = "newlyCreatedSelfUrl";
    public static final String CONTENT_ITEM_INFO = "contentItemInfo";
    public static final String USE_PERSON_VISIBILITY = "usePersonVisibility";
    public static final String USE_HIDDEN_VISIBILITY = "useHiddenVisibility";
    public static final String PENDING_IMAGES_LIST = "pendingImagesList";
    public static final String ATTACHED_IMAGES_LIST = "attachedImagesList";
    public static final String ATTACH_IMAGES = "attachImages";
    public static final String EMBED_IMAGES = "embedImages";
    public static final String PERSON_SELF_URL = "personSelfUrl";
    public static final String PLACE_SELF_URL = "placeSelfUrl";
    public static final String PLACE_BY_TYPE_AND_ID_URL = "placeByTypeAndIdUrl";
    public static final String PLACES_ARE_BLOGS = "placesAreBlogs";
    public static final String PARTICIPANTS = "participants";
    public static final String SUBJECT = "subject";
    public static final String ERROR_NOTIFICATION_ID = "errorNotificationId";
    public static final String OPEN_FROM_NOTIFICATION = "openFromNotification";
    public static final String SHOW_INBOX = "showInbox";
    public static final String VISIBILITY_TYPE = "visibilityType";
    public static final String JIVE_URL = "jiveUrl";
    public static final String AUTH_WEB_VIEW_OAUTH_TOKEN_ENTITY = "authWebViewOAuthTokenEntity";
    public static final String AUTH_WEB_VIEW_REQUEST_COOKIE_HEADER_VALUE = "authWebViewRequestCookieHeaderValue";
    public static final String BAD_AUTH_LOGOUT = "badAuthLogout";
    public static final String REDIRECT_ERROR = "redirectError";
    public static final String OAUTH_CONFIG_ERROR_DETAIL = "oauthConfigErrorDetail";
    public static final String DOWNLOAD_ID = "downloadId";
    public static final String ITEM_POSITION = "itemPosition";
    public static final String ITEM_TYPE = "itemType";
    /**
     * ITEM_TYPE_ORDINAL is a separate key from ITEM_TYPE, so a sender can put both and a receiver
     * reads whichever one it expects.
     */
    public static final String ITEM_TYPE_ORDINAL = "itemTypeOrdinal";
    public static final String COLLECTION_ITEM = "collectionItem";
    public static final String REPLIES_COUNT = "repliesCount";
    public static final String SEARCH_IN_PROGRESS = "searchInProgress";
    public static final String SUPPRESS_SUCCESS_MESSAGE = "suppressSuccessMessage";
    public static final String SCREENSHOT_URI = "screenshotUri";
    public static final String EXCEPTION = "exception";

    /**
     * The value drops the DM_ prefix of the constant's name. Receivers must read with this
     * constant, not with a string built from its name.
     */
    public static final String DM_INITIAL_PARTICIPANT_SELF_URL = "initialParticipantSelfUrl";

    /**
     * The mention keys use generic values such as name and resourceUrl. They stay distinct from
     * every other key here, so a new key must not reuse these strings.
     */
    public static final String MENTION_NAME = "name";
    public static final String MENTION_CSS_CLASS = "cssClass";
    public static final String MENTION_RESOURCE_URL = "resourceUrl";

    // Pebble
    public static final String PEBBLE_MESSAGE_TYPE = "messageType";
    /**
     * Together with PEBBLE_MESSAGE_TYPE, these keys make up the external notification payload.
     * They are plain strings like the others and are distinct from them.
     */
    public static final String PEBBLE_SENDER = "sender";
    public static final String PEBBLE_NOTIFICATION_DATA = "notificationData";
}
