/*
 * Builds the Intents and IntentFilters that connect the app's activities, its background REST
 * service and its own broadcasts, and reads values back out of intents it receives. getInstance
 * hands out one shared instance holding the application context and the community prefs. Some
 * builders use that stored context and others take a Context argument. Senders and receivers agree
 * only through the action strings, extra keys and categories written here, so a key must stay the
 * same on both sides. Redirect links (ACTION_VIEW intents with a Uri) are recognised by
 * isRedirectIntent and checked against the connected community URLs by validateActionViewIntent.
 * checkForRedirectIntent passes any failure from that check to a handler.
 */
package com.mirolor.android.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.BugReportActivity;
import com.mirolor.android.mobile.activities.ContentViewActivity;
import com.mirolor.android.mobile.activities.CreateContentActivity;
import com.mirolor.android.mobile.activities.CreateDirectMessageActivity;
import com.mirolor.android.mobile.activities.LandingPageActivity;
import com.mirolor.android.mobile.activities.ParticipantActivity;
import com.mirolor.android.mobile.activities.RopcAuthActivity;
import com.mirolor.android.mobile.activities.auth.AuthWebViewActivity;
import com.mirolor.android.mobile.activities.changevisibility.ChangeVisibilityActivity;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.mobile.types.LogoutType;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.JiveVisibilityType;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentUtils {
	/**
	 * Created lazily by the synchronized getInstance and kept for the life of the process.
	 */
	private static IntentUtils SINGLETON;
	public static final String TAG = IntentUtils.class.getName();
	/**
	 * When the object comes from getInstance this is the application context, so the long-lived
	 * singleton keeps no Activity alive. Builders that take no Context argument use it.
	 */
	Context context;
    private final CommunityInfoPrefs communityInfoPrefs;

	public static synchronized IntentUtils getInstance(Context context) {

		// The context argument matters only on the first call. Later calls return the existing
		// instance even when they pass a different context.
		if (SINGLETON == null) {
			SINGLETON = new IntentUtils(context.getApplicationContext());
		}

		return SINGLETON;
	}

	IntentUtils(Context context) {
		this.context = context;
		this.communityInfoPrefs = CommunityInfoPrefs.getInstance(context);
	}

	public Intent getToggleReplyHtmlIntent(int itemPosition) {
		Intent intent = new Intent(
				"com.mirolor.android.mobile.TOGGLE_REPLY_HTML");
		intent.putExtra("itemPosition", itemPosition);
		return intent;
	}

	public Intent getPebbleBroadcastIntent(String title, String body) {
		// ImmutableMap.of rejects nulls, so a null title or body throws NullPointerException here.
		// Example: title "Hi" and body "New reply" give notificationData as a one-element JSON
		// array holding an object with those two keys.
		Map<String, String> dataMap = ImmutableMap.of("title", title,
				"body", body);
		JSONObject dataJSONObject = new JSONObject(dataMap);

		JSONArray dataArray = new JSONArray();
		dataArray.put(dataJSONObject);

		String notificationData = dataArray.toString();

		// The package name of the stored context tells the receiver which app sent the
		// notification.
		String sender = this.context.getPackageName();

		Intent i = new Intent("com.getpebble.action.SEND_NOTIFICATION");

		i.putExtra("messageType", "PEBBLE_ALERT");
		i.putExtra("notificationData", notificationData);
		i.putExtra("sender", sender);

		return i;
	}

	public Intent getChangeVisibilityIntent(Context context,
			JiveVisibilityType viewVisibility, boolean allowHidden,
			boolean allowPeople, boolean placesAreBlogs,
			ArrayList<JiveChoice> jiveChoices) {
		// Fails with NullPointerException before any Intent is built.
		Preconditions.checkNotNull(viewVisibility);
		Intent changeVisibilityIntent = new Intent(context,
				ChangeVisibilityActivity.class);
		changeVisibilityIntent.putExtra(
				"visibilityType",
				viewVisibility);
		changeVisibilityIntent.putExtra(
				"jiveChoices", jiveChoices);
		// The hidden and person flags are written only when false. When true the extra is left out
		// and the reader's default applies.
		if (!allowHidden) {
			changeVisibilityIntent.putExtra(
					"useHiddenVisibility", false);
		}
		if (!allowPeople) {
			changeVisibilityIntent.putExtra(
					"usePersonVisibility", false);
		}
		changeVisibilityIntent.putExtra(
				"placesAreBlogs",
				placesAreBlogs);
		return changeVisibilityIntent;
	}

	public Intent getCreateReplyIntent(String postReplyToUrl,
			ItemType replyType, boolean postReplyExternalVisibility) {
		Intent intent = new Intent(
				"com.mirolor.android.mobile.CREATE_REPLY");
		intent.putExtra("postReplyToUrl", postReplyToUrl);
		intent.putExtra("postReplyExternalVisibility",
				postReplyExternalVisibility);
		// The type travels as its ordinal, so sender and receiver depend on the same ItemType
		// declaration order. This broadcast uses the key "itemType", while the activity intents
		// below use "itemTypeOrdinal".
		intent.putExtra("itemType", replyType.ordinal());
		return intent;
	}

	/**
	 * This overload sends a different broadcast action that carries only the URL.
	 */
	public Intent getCreateReplyIntent(String url) {
		Intent intent = new Intent(
				"com.mirolor.android.mobile.CREATE_REPLY_FROM_SELF");
		intent.putExtra("url", url);
		return intent;
	}

	public Intent getCreateReplyActivityIntent(Context context,
			String postReplyToUrl, ItemType replyType,
			boolean postReplyExternalVisibility) {
		Intent intent = new Intent(context, CreateContentActivity.class);
		intent.putExtra("postReplyToUrl", postReplyToUrl);
		intent.putExtra("postReplyExternalVisibility",
				postReplyExternalVisibility);
		intent.putExtra("itemTypeOrdinal", replyType.ordinal());
		return intent;

	}

	public Intent getCreateContentActivityIntent(Context context,
			ItemType itemType) {
		Intent intent = new Intent(context, CreateContentActivity.class);
		intent.putExtra("itemTypeOrdinal", itemType.ordinal());
		return intent;

	}

	public Intent getCreateDirectMessageActivityIntent(Context context) {
		Intent directMessageIntent = new Intent(context,
				CreateDirectMessageActivity.class);
		return directMessageIntent;
	}

	public Intent getCreateDirectMessageActivityIntent(Context context,
			String initialParticipantSelfUrl) {
		// Reuses the plain overload so both variants target the same activity. Without this extra,
		// getInitialDirectMessageParticipants returns an empty list.
		Intent directMessageIntent = getCreateDirectMessageActivityIntent(context);
		directMessageIntent.putExtra("initialParticipantSelfUrl",
				initialParticipantSelfUrl);
		return directMessageIntent;
	}

	public Intent getViewProfileIntent(String personSelfUrl) {
		Intent intent = new Intent("com.mirolor.android.mobile.VIEW_PROFILE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("personSelfUrl", personSelfUrl);
		// setFlags replaces any earlier flags. FLAG_ACTIVITY_NEW_TASK is needed to start an
		// activity from a non-Activity context such as the application context held here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public Intent getViewPlaceIntent(String placeSelfUrl) {
		Intent intent = new Intent("com.mirolor.android.mobile.VIEW_PLACE");
		intent.putExtra("placeSelfUrl", placeSelfUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

    public Intent getPlaceByTypeAndIDIntent(String placeByTypeAndIDUrl) {
        Intent intent = new Intent("com.mirolor.android.mobile.VIEW_PLACE");
        // Uses the same action as getViewPlaceIntent but a different extra key, so whatever
        // handles VIEW_PLACE must look for both keys.
        intent.putExtra("placeByTypeAndIdUrl", placeByTypeAndIDUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public Intent getDefaultWebViewBrowseIntent(String packageName, String url) {
		// Uri.parse is lenient and does not reject malformed text, so a bad url still produces an
		// Intent.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		// This browser application-id extra lets a browser reuse one window for pages opened under
		// the same packageName instead of opening a new one each time.
		i.putExtra("com.android.browser.application_id", packageName);
		return i;
	}

	public Intent getParticipantsIntent(ArrayList<PersonInfo> participantList) {
		Intent intent = new Intent();
		intent.setAction("com.mirolor.android.mobile.DM_RECIPIENTS_PRESSED");
		// Broadcast form of the participant list. getParticipantActivityIntent puts the same list
		// under the same key but targets the activity directly.
		intent.putParcelableArrayListExtra("participants", participantList);
		return intent;
	}

	public Intent getParticipantActivityIntent(Context context,
			ArrayList<PersonInfo> participantList) {
		Intent intent = new Intent(context, ParticipantActivity.class);
		intent.putParcelableArrayListExtra("participants", participantList);
		return intent;
	}

	public Intent getReplyCountUpdateIntent(int repliesCount) {
		Intent intent = new Intent(
				"com.mirolor.android.mobile.REPLY_COUNT_UPDATED");
		intent.putExtra("repliesCount", repliesCount);
		return intent;
	}

	public Intent getDirectMessageIntent(Context context,
			ArrayList<PersonInfo> participantInfos, String url, String message) {
		// An explicit intent for the background service. The action selects its create-content
		// path, the subject is sent as an empty string, and the item type is fixed to
		// DIRECT_MESSAGE.
		Intent intent = new Intent(context, JiveBackgroundRestService.class);
		intent.setAction("ACTION_REQUEST_CREATE_CONTENT");
		intent.putExtra("text", message);
		intent.putExtra("subject", "");
		intent.putExtra("url", url);
		intent.putExtra("itemTypeOrdinal", ItemType.DIRECT_MESSAGE.ordinal());
		// An ArrayList argument resolves to the Serializable overload of putExtra. This differs
		// from the putParcelableArrayListExtra call used for the same kind of list in
		// getParticipantsIntent.
		intent.putExtra("participants", participantInfos);

		return intent;
	}

	public Intent createNewCommentIntent(String text, String url,
			boolean suppressSuccessMessage) {
		// Uses the stored application context instead of a caller's Context, so only the text, URL
		// and flag have to be supplied.
		Intent intent = new Intent(this.context,
				JiveBackgroundRestService.class);
		intent.setAction("ACTION_REQUEST_CREATE_CONTENT");

		intent.putExtra("text", text);
		intent.putExtra("url", url);
		intent.putExtra("itemTypeOrdinal", ItemType.COMMENT.ordinal());
		intent.putExtra("suppressSuccessMessage", suppressSuccessMessage);

		return intent;
	}

	public JiveChoice getPlaceJiveChoice(Intent intent) {
		List<JiveChoice> jiveChoices = intent
				.<JiveChoice> getParcelableArrayListExtra("jiveChoices");
		// Exactly one choice is accepted. An empty list, or two or more choices, throws
		// IllegalStateException.
		if (jiveChoices.size() != 1) {
			throw new IllegalStateException(
					"jiveChoices should contain only one JiveChoice");
		}
		JiveChoice jiveChoice = jiveChoices.get(0);
		return jiveChoice;
	}

	public Intent getLandingPageIntent(Context context, int logoutType) {
		// The flags are summed with + instead of |. Each is a distinct single bit, so the sum
		// equals the bitwise OR. FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
		// FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(context, LandingPageActivity.class);
		// Start LandingPageActivity in a fresh task, clearing the stack of any
		// activities started before it so that after logout,
		// LandingPageActivity is the first thing we run into pressing the back
		// button
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
		// If set, this activity will become the start of a new task on this
		// history stack
						Intent.FLAG_ACTIVITY_CLEAR_TOP +
		// If set, and the activity being launched is already running in the
		// current task,
		// then instead of launching a new instance of that activity, all of the
		// other activities
		// on top of it will be closed and this Intent will be delivered to the
		// (now on top) old activity
		// as a new Intent
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Any existing task for the activity is cleared before it is started

		LogoutType type = new LogoutType(logoutType);

		// Only a bad-auth logout code adds extras. The community URL is read from prefs when the
		// intent is built. Other codes produce an intent carrying only its flags.
		if (type.isDueToBadAuth()) {
			intent.putExtra("badAuthLogout", true);
			intent.putExtra("url", this.communityInfoPrefs.getCurrentJiveUrl());
		}

		return intent;
	}

	public Intent createForContextWithClass(Context context, Class component) {
		return new Intent(context, component);
	}

	@Nullable
	public Intent createViewContentIntent(Context context, JiveContentObject contentObject) {
		// Certain item types can't be viewed in the app. getting the link where the user can view it on the web
		if(TypeUtils.requiresExternalViewing(contentObject.getType())) {
			// Can return null when the html resource or its ref URL is missing. Passing that null
			// to deliverIntent shows the not-implemented message.
			return createViewContentExternallyIntent(contentObject);
		} else {
			return createViewContentInternallyIntent(context, contentObject);
		}
	}

	@Nullable
	protected Intent createViewContentExternallyIntent(JiveContentObject contentObject) {
		// A missing resource and an empty ref URL are both logged, and both end in the null return
		// below.
		JiveResource htmlResource = contentObject.getResource("html");
		if (null != htmlResource) {
			String url = htmlResource.getRefUrl();
			if (!Strings.isNullOrEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				return intent;
			} else {
				JiveLogger.GENERIC_LOGGER.e(TAG, "HTML ref is missing");
			}
		} else {
			JiveLogger.GENERIC_LOGGER.e(TAG, "HTML resource is missing");
		}
		return null;
	}

	protected Intent createViewContentInternallyIntent(Context context, JiveContentObject contentObject) {

		// The title always comes from the object itself, even when the URL opened is that of its
		// discussion, root item or parent.
		String title = contentObject.getSubject();
		ItemType type = contentObject.getType();
		String anchorUrl = null;
		// The object must have a "self" resource. Its URL is the default content URL and becomes
		// the anchor when a container URL replaces it.
		String contentUrl = contentObject.getResource("self").getRefUrl();

		// The first non-null source wins: discussion URL, then root item URL, then parent content.
		// Example: a reply in a discussion gives contentUrl = the discussion URL, anchorUrl = the
		// reply's self URL and type DISCUSSION.
		if(contentObject.getDiscussionAPIUrl() != null) {
			// a special condition has to be made for discussion because the create reply intent has to occur with the discussion, the same thing with comments
			anchorUrl = contentUrl;
			contentUrl = contentObject.getDiscussionAPIUrl();
			type = ItemType.DISCUSSION;
		} else if(contentObject.getRootItemAPIUrl() != null) {
			anchorUrl = contentUrl;
			contentUrl = contentObject.getRootItemAPIUrl();
			type = contentObject.getRootType();
		} else if (contentObject.getParentContent() != null) {
			// This branch leaves anchorUrl null, so the parent is opened without pointing at this
			// object.
			contentUrl = contentObject.getParentContent().getAPIUrl();
			type = contentObject.getParentContent().getType();
		}

		ContentItemInfo contentItemInfo = new ContentItemInfo();
		contentItemInfo.setTitle(title);
		contentItemInfo.setAnchorUrl(anchorUrl);
		contentItemInfo.setContentUrl(contentUrl);
		contentItemInfo.setItemType(type);
		
		Intent intent = new Intent(context, ContentViewActivity.class);
		intent.putExtra("contentItemInfo", contentItemInfo);
		return intent;
	}

	public ContentItemInfo contentItemInfoFromRedirectIntent(Intent intent) {
		// The intent must carry a data Uri. Its host is used as the first path segment of the API
		// URL, not as a server name.
		Uri uri = intent.getData();
		String jiveUrl = uri.getHost();
		String jiveObjectIdentifier = uri.getPath();

		// Example: a Uri with host "contents" and path "/1001" becomes
		// "/api/core/v3/contents/1001". The path already starts with a slash, so no separator is
		// added.
		String jiveContentUrl = "/api/core/v3/" + jiveUrl + jiveObjectIdentifier;
		String objectTypeString = uri.getQueryParameter("objectType");
		int objectType = -1;
		try{
			// A missing or non-numeric objectType makes parseInt throw, so objectType stays -1.
			// That -1 is passed to TypeUtils.getItemType unchanged.
			objectType = Integer.parseInt(objectTypeString, 10);
		} catch (Exception e){

		}
		ItemType type = TypeUtils.getItemType(objectType);

		return new ContentItemInfo(type, jiveContentUrl);
	}

    public MentionInfo mentionInfoFromMentionIntent(Intent intent) {
        // A missing extra comes through as a null field in the MentionInfo.
        String resourceUrl = intent.getStringExtra("resourceUrl");
        String name = intent.getStringExtra("name");
        String cssClass = intent.getStringExtra("cssClass");

        return new MentionInfo(resourceUrl, name, cssClass);
    }

	public List<JivePerson> getInitialDirectMessageParticipants(
			Intent intent, JiveObjectCache personCache) {
		String initialParticipantSelfUrl = intent
				.getStringExtra("initialParticipantSelfUrl");
		if (initialParticipantSelfUrl != null) {
			// The cast throws ClassCastException if the cache holds some other kind of object
			// under that URL.
			JivePerson initialParticipant = (JivePerson) personCache
					.getObject(initialParticipantSelfUrl);
			if (initialParticipant != null) {
				// Arrays.asList gives a fixed-size one-element list. Only the empty ArrayList
				// returned on a missing extra or a cache miss accepts add.
				return Arrays.asList(initialParticipant);
			}
		}
		return new ArrayList<JivePerson>();
	}

	/**
	 * Use this method when the action of the Intent is Intent.ACTION_VIEW,
	 * which means the Uri is populated. This method is so redirect can pass
	 * some state along with it. In this case, it is the instanceUrl of the Jive
	 * instance that it was supposedly shared from
	 *
	 * @param intent
	 * @param instanceUrl
	 *            - the Jive instance that this android app is set-up with
	 * @throws CommunityMismatchException If it was a valid redirect intent, but it is pointing to the wrong community.
	 * This supplies the name of the community this intent can be properly delivered to.
	 */
	public void validateActionViewIntent(Intent intent, String instanceUrl, String cloudUrl) throws CommunityMismatchException {
		// A null intent, or one with any other action, throws IllegalArgumentException.
		if (!isRedirectIntent(intent)) {
			throw new IllegalArgumentException(
					"Only supposed to be called for intents of action "
							+ Intent.ACTION_VIEW);
		}

		Uri data = intent.getData();
		if (data == null) {
			throw new IllegalArgumentException("Intent is missing the Uri");
		}

		String redirectUrl = data.getQueryParameter("instanceUrl");
		// The instanceUrl query parameter names the community the link was made for. The
		// trailing-slash step runs before the blank check.
		redirectUrl = JiveURLUtils.stripTrailingSlash(redirectUrl);

		if(StringUtils.isNullOrEmptyOrWhitespace(redirectUrl)){
			throw new IllegalArgumentException("Uri doesn't specify the instance");
		}
		// Only both URLs being blank counts as "not connected", so one set URL is enough. The
		// match is exact, case-sensitive string equality against either URL. A mismatch carries
		// the redirect's URL in the exception.
		if (StringUtils.isNullOrEmptyOrWhitespace(instanceUrl) && StringUtils.isNullOrEmptyOrWhitespace(cloudUrl)) {
			throw new IllegalStateException("Not connected to a Jive instance");
		} else if (!redirectUrl.equals(instanceUrl) && !redirectUrl.equals(cloudUrl))
		{
			throw new CommunityMismatchException(redirectUrl);
		}
	}

	public Intent getBugReportIntent(Context context, Uri screenshotUri) {
		Intent intent = new Intent(context, BugReportActivity.class);
		intent.putExtra("screenshotUri", screenshotUri);
		return intent;
	}

	public Intent getEmailWithAttachmentIntent(Context context, String subject,
			String text, ArrayList<Uri> attachmentUris) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM,
				attachmentUris);
		return intent;
	}

	public boolean isRedirectIntent(Intent intent) {
		return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
	}

	public void checkForRedirectIntent(Intent intent, String instanceUrl, String cloudUrl, RedirectIntentErrorHandler errorHandler) {
		// Non-redirect intents are ignored. Every failure from validation, including
		// IllegalArgumentException and IllegalStateException as well as
		// CommunityMismatchException, goes to the handler instead of propagating.
		if (isRedirectIntent(intent)) {
			try {
				validateActionViewIntent(intent, instanceUrl, cloudUrl);
			} catch (Exception e) {
				errorHandler.handleError(e);
			}
		}
	}

	public static boolean intentCanBeHandled(Intent intent, Context context) {
		// Verify the original intent will resolve to at least one activity
		PackageManager packageManager = context.getPackageManager();
		// Flag 0 applies no filtering, so a match in any installed app counts.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, 0);
		if (activities.size() > 0) {
			return true;
		}
		return false;
	}

	public Intent getDownloadManagerStatusUpdateIntent(long downloadId) {
		Intent intent = new Intent(
				"com.mirolor.android.mobile.DOWNLOAD_MANAGER_STATUS_UPDATE");
		// The per-download category means only a filter built by
		// getDownloadManagerStatusUpdateIntentFilter with the same id matches this broadcast.
		intent.addCategory(getDownloadManagerStatusUpdateIntentCategoryByDownloadId(downloadId));
		intent.putExtra("downloadId", downloadId);
		return intent;
	}

	// Category with the download id appended, so receivers can register for a
	// single download instead of all of them
	protected String getDownloadManagerStatusUpdateIntentCategoryByDownloadId(
			long downloadId) {
		// Example: download id 42 gives the action string followed by ".42".
		return "com.mirolor.android.mobile.DOWNLOAD_MANAGER_STATUS_UPDATE"
				+ "." + downloadId;
	}

	/**
	 * Registers a receiver for broadcasts that the app sends itself. From Android 13 on, other apps
	 * cannot reach it, and Android 14 refuses a registration that does not say so.
	 */
	public static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older devices take the
		// two-argument call. Both calls return the first matching sticky Intent, or null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter);
	}

	public IntentFilter getDownloadManagerStatusUpdateIntentFilter(
			long downloadId) {
		IntentFilter filter = new IntentFilter(
				"com.mirolor.android.mobile.DOWNLOAD_MANAGER_STATUS_UPDATE");
		// Built with the same helper as the sender so the category strings are identical. An
		// IntentFilter must match both the action and every category of the broadcast.
		filter.addCategory(getDownloadManagerStatusUpdateIntentCategoryByDownloadId(downloadId));
		return filter;
	}

	public Intent createSearchStatusIntent(boolean searchInProgress) {
		Intent searchStatusIntent = new Intent(
				"com.mirolor.android.mobile.SEARCH_STATUS");
		searchStatusIntent.putExtra("searchInProgress", searchInProgress);
		return searchStatusIntent;
	}

	public Intent getAuthWebViewIntent(Context context, String url) {

		Intent webViewIntent = new Intent(context, AuthWebViewActivity.class);
		webViewIntent.putExtra("initialUrl", url);

		return webViewIntent;
	}

    public Intent getRopcAuthIntent(Context context, String jiveUrl) {

        Intent ropcAuthIntent = new Intent(context, RopcAuthActivity.class);
        ropcAuthIntent.putExtra("jiveUrl", jiveUrl);

        return ropcAuthIntent;
    }

	public static void deliverIntent(@Nonnull Context context, @Nullable Intent intent) {
		if (intent != null) {
			// Only ACTION_VIEW intents are started as activities. Every other intent, including
			// one with no action, is sent as a broadcast. A null intent shows a not-implemented
			// message instead.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				context.startActivity(intent);
			} else {
				context.sendBroadcast(intent);
			}
		} else {
			MessageUtil.makeMessage(context, R.string.not_implemented);
		}
	}

}
