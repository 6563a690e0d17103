/*
 * Displays one content item in a fragment chosen by its item type. onCreate sets the layout and
 * models and reads the ContentItemInfo extra, or for redirects defers that read to
 * loadContentFragment. It then builds the broadcast receivers and asks for bootstrap;
 * onBootStrapComplete marks the item read and swaps in the fragment. Five receivers are registered
 * in onResume and unregistered in onPause, while the mark-read receiver stays on
 * LocalBroadcastManager from onCreate to onDestroy. Broadcasts, reply and mention results, and
 * back and up presses are forwarded to the current fragment, which stays null until bootstrap
 * completes.
 */
package com.mirolor.android.mobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.fragments.AnnouncementFragment;
import com.mirolor.android.mobile.fragments.ContentViewFragment;
import com.mirolor.android.mobile.fragments.ContentViewFragmentBase;
import com.mirolor.android.mobile.fragments.DirectMessageFragment;
import com.mirolor.android.mobile.fragments.GenericContentViewFragment;
import com.mirolor.android.mobile.fragments.InlineRepliesContentViewFragment;
import com.mirolor.android.mobile.fragments.PostAndDocumentViewFragment;
import com.mirolor.android.mobile.fragments.ShareFragment;
import com.mirolor.android.mobile.fragments.StatusUpdateViewFragment;
import com.mirolor.android.mobile.intents.IntentRequestCodes;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.ContentItemInfo;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.sdk.api.JiveBatchRequestModel;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * Displays a single content item.
 */
public class ContentViewActivity extends JiveActivityBase {

  private static final String TAG = ContentViewActivity.class.getName();

  /**
   * Creates a fresh fragment for a ContentItemInfo; see the nested class for the mapping by type.
   */
  private ContentViewFragmentByContentItemInfoFunction fragmentByContentItemInfoFunction = new ContentViewFragmentByContentItemInfoFunction();
  /**
   * Sends the mark-as-read request for shown items, both the initial item and those named in
   * MARK_CONTENT_READ broadcasts.
   */
  private JiveBatchRequestModel batchRequestModel;
  /**
   * After a successful mark-read, its unread inbox is refreshed.
   */
  private InboxModel inboxModel;

  /**
   * Each receiver and its filter below is built in onCreate and registered only between onResume
   * and onPause.
   */
  private BroadcastReceiver toggleReplyHtmlReceiver;
  private IntentFilter toggleReplyHtmlIntentFilter;

  private BroadcastReceiver createReplyReceiver;
  private IntentFilter createReplyIntentFilter;

  private BroadcastReceiver jiveLinkClickedReceiver;
  private IntentFilter jiveLinkClickedFilter;

  private BroadcastReceiver replyCountUpdateReceiver;
  private IntentFilter replyCountUpdateIntentFilter;

  private BroadcastReceiver dmRecipientsReceiver;
  private IntentFilter dmRecipientsIntentFilter;

  /**
   * Its filter is local to onCreate, because this receiver is registered just once, with
   * LocalBroadcastManager.
   */
  private BroadcastReceiver markContentReadReceiver;

  /**
   * Null until loadContentFragment runs; every forwarding path checks it before use.
   */
  private ContentViewFragmentBase contentViewFragmentBase;
  /**
   * Taken from the intent extra in onCreate, or from the redirect intent in loadContentFragment.
   */
  private ContentItemInfo contentItemInfo;

  /**
   * Taken from the openFromNotification extra; it selects the FROM_PUSH up strategy.
   */
  protected boolean isContentOpenedFromNotification;

  /**
   * Must run before markContentRead, which uses both models.
   */
  private void initialize() {
    setContentView(R.layout.content_view_activity);
    batchRequestModel = new JiveBatchRequestModel(this, getJiveApplication());
    inboxModel = InboxModel.getInstance(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initialize();

    // Hide the action bar title and enable up navigation.
    getActionBar().setDisplayShowTitleEnabled(false);
    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);

    // Set before any up press, so getUpButtonStrategy sees the right value.
    updateIsContentOpenedFromNotificationFlag();
    // For redirects the info is resolved after bootstrap, so this null check covers only direct
    // launches.
    if (!isCreatedFromRedirect()) {
      contentItemInfo = getIntent().getParcelableExtra("contentItemInfo");

      // With no info there is nothing to show: finish and return before any receiver or bootstrap
      // is set up.
      if (null == contentItemInfo) {
        JiveLogger.GENERIC_LOGGER.e(TAG, "ContentViewActivity started without content to load");
        finish();
        return;
      }
    }

    toggleReplyHtmlReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // -1 marks a missing extra; for example, itemPosition 3 toggles full HTML for the item at
        // position 3 in the fragment.
        int itemPosition = intent.getIntExtra("itemPosition", -1);
        if (itemPosition != -1 && null != contentViewFragmentBase) {
          contentViewFragmentBase.toggleFullHTML(itemPosition);
        }
      }
    };

    createReplyReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String postReplyToUrl = intent.getStringExtra("postReplyToUrl");
        boolean externallyVisible = intent.getBooleanExtra("postReplyExternalVisibility", false);
        if (null != postReplyToUrl) {
          // The itemType extra is an ordinal into ItemType.values().
          int item = intent.getIntExtra("itemType", -1);
          // The bounds check rejects the -1 default and any ordinal past the last value, so a bad
          // extra does nothing instead of throwing.
          if (item >= 0 && item < ItemType.values().length) {
            ItemType itemType = ItemType.values()[item];

            ItemType replyType = itemType.getReplyType();
            if (null != replyType) {
              // Only MESSAGE and COMMENT replies map to a request code; any other reply type keeps
              // -1 and starts nothing.
              int requestCode = -1;
              switch (replyType) {
                case MESSAGE:
                  requestCode = IntentRequestCodes.CONTENT_VIEW_CREATE_MESSAGE;
                  break;
                case COMMENT:
                  requestCode = IntentRequestCodes.CONTENT_VIEW_CREATE_COMMENT;
                  break;
              }
              if (requestCode != -1) {
                // The request code brings the result back to onActivityResult, which reloads the
                // item.
                ContentViewActivity.this.startActivityForResult(intentUtils.getCreateReplyActivityIntent(ContentViewActivity.this, postReplyToUrl, replyType, externallyVisible), requestCode);
              }
            }
          }
        }
      }
    };

    toggleReplyHtmlIntentFilter = new IntentFilter("com.mirolor.android.mobile.TOGGLE_REPLY_HTML");
    createReplyIntentFilter = new IntentFilter("com.mirolor.android.mobile.CREATE_REPLY");

    jiveLinkClickedReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The received intent is reused with its extras but pointed at an explicit class: another
        // ContentViewActivity for a content link, or ImageViewActivity for a full-screen image.
        if ("com.mirolor.android.mobile.CONTENT_ITEM_VIEW".equals(action)) {
          intent.setClass(ContentViewActivity.this, ContentViewActivity.class);
          startActivity(intent);

        } else if ("com.mirolor.android.mobile.IMAGE_VIEW_FULL_SCREEN".equals(action)) {
          intent.setClass(ContentViewActivity.this, ImageViewActivity.class);
          startActivity(intent);
        }
      }
    };

    jiveLinkClickedFilter = new IntentFilter();
    jiveLinkClickedFilter.addAction("com.mirolor.android.mobile.CONTENT_ITEM_VIEW");
    jiveLinkClickedFilter.addAction("com.mirolor.android.mobile.IMAGE_VIEW_FULL_SCREEN");

    replyCountUpdateIntentFilter = new IntentFilter();
    replyCountUpdateIntentFilter.addAction("com.mirolor.android.mobile.REPLY_COUNT_UPDATED");
    replyCountUpdateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if ("com.mirolor.android.mobile.REPLY_COUNT_UPDATED".equals(intent.getAction())) {
          // Only ContentViewFragment has updateReplyCount, so other fragment types ignore this
          // broadcast; a missing count arrives as -1.
          if (null != contentViewFragmentBase && contentViewFragmentBase instanceof ContentViewFragment) {
            ((ContentViewFragment) contentViewFragmentBase).updateReplyCount(intent.getIntExtra("repliesCount", -1));
          }
        }
      }
    };

    dmRecipientsIntentFilter = new IntentFilter();
    dmRecipientsIntentFilter.addAction("com.mirolor.android.mobile.DM_RECIPIENTS_PRESSED");
    dmRecipientsReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mirolor.android.mobile.DM_RECIPIENTS_PRESSED".equals(action)) {
          // Opens the participant list built from the participants extra of the pressed direct
          // message.
          Intent participantsActivityIntent = intentUtils.getParticipantActivityIntent(ContentViewActivity.this, (ArrayList) intent.getExtras().get("participants"));
          ContentViewActivity.this.startActivity(participantsActivityIntent);
        }
      }
    };

    IntentFilter markContentReadFilter = new IntentFilter("com.mirolor.android.mobile.MARK_CONTENT_READ");

    markContentReadReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Parcelable contentItemInfoExtra = intent.getParcelableExtra("contentItemInfo");
        // The instanceof check also rejects a missing (null) extra, which is logged instead.
        if (contentItemInfoExtra instanceof ContentItemInfo) {
          markContentRead((ContentItemInfo) contentItemInfoExtra);
        } else {
          JiveLogger.GENERIC_LOGGER.e(TAG, "Was expecting content item info extra in intent " + intent );
        }
      }
    };

    // Unlike the five receivers toggled in onResume and onPause, this one stays active while the
    // activity is paused, until onDestroy.
    LocalBroadcastManager.getInstance(this).registerReceiver(markContentReadReceiver, markContentReadFilter);


    // Loading the fragment is left to onBootStrapComplete.
    bootStrapIfNecessary();
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(markContentReadReceiver);
    super.onDestroy();
  }

  protected void updateIsContentOpenedFromNotificationFlag() {
    isContentOpenedFromNotification = getIntent().getBooleanExtra("openFromNotification", false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the comment, message and mention request codes are handled here; all others go to the
    // base class.
    if ((IntentRequestCodes.CONTENT_VIEW_CREATE_COMMENT != requestCode && IntentRequestCodes.CONTENT_VIEW_CREATE_MESSAGE != requestCode && IntentRequestCodes.MENTION_REQUEST != requestCode)) {
      // pass to super
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      // reply creation or mention rendering
      if (RESULT_OK == resultCode) {
        String anchorUrl = data.getStringExtra("newlyCreatedSelfUrl");

        if (null != contentViewFragmentBase) {
          if (requestCode == IntentRequestCodes.CONTENT_VIEW_CREATE_MESSAGE || requestCode == IntentRequestCodes.CONTENT_VIEW_CREATE_COMMENT) {
            // Reloads the item and passes the new reply's self URL as the anchor.
            contentViewFragmentBase.loadContentItem(true, anchorUrl);
          } else if (requestCode == IntentRequestCodes.MENTION_REQUEST) {
            // The mention picked in the started activity is inserted into the fragment.
            contentViewFragmentBase.insertMention(intentUtils.mentionInfoFromMentionIntent(data));
          }
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (null != contentViewFragmentBase) {
      // let the fragment handle back
      contentViewFragmentBase.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected boolean handleUpNavigation(boolean fromActionBar) {
    boolean superResult;

    UpButtonStrategy upButtonStrategy = getUpButtonStrategy();
    // For FROM_PUSH the parent stack is rebuilt, and the fragment's onUpPressed is not called in
    // that case.
    if (upButtonStrategy == UpButtonStrategy.FROM_PUSH) {
      superResult = performPushNotificationMenuUpBehavior();
    } else {
      // let the fragment react before navigating up
      onUpPressed();
      superResult = super.handleUpNavigation(fromActionBar);
    }
    return superResult;

  }

  /**
   * Called when the up button is pressed from the action bar, before up navigation is handled
   */
  private void onUpPressed() {
    if (null != contentViewFragmentBase) {
      contentViewFragmentBase.onUpPressed();
    }
  }

  /**
   * Navigates up to the parent activity with the inbox shown, rebuilding the back stack.
   *
   * @return true if a parent activity intent was found and started
   */
  protected boolean performPushNotificationMenuUpBehavior() {
    boolean handledUp = false;
    // NavUtils reads the parent declared for this activity; if there is none, up is reported as
    // not handled.
    Intent upIntent = NavUtils.getParentActivityIntent(this);
    if (null != upIntent) {
      // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance in the task rather than
      // stacking a new one.
      upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      upIntent.putExtra("showInbox", true);
      // The parent's own ancestors are added, so back from the parent follows the declared
      // hierarchy.
      TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
      handledUp = true;
    }
    return handledUp;
  }

  @Override
  protected void onBootStrapComplete() {
    loadContentFragment();
  }

  private void loadContentFragment() {
    if (isCreatedFromRedirect()) {
      // A redirect intent carries no ContentItemInfo extra, so the info is derived from the intent
      // itself.
      contentItemInfo = intentUtils.contentItemInfoFromRedirectIntent(getIntent());
    }
    // The item is marked read before its fragment exists; contentItemInfo is dereferenced on the
    // next line.
    markContentRead(contentItemInfo);

    AnalyticsUtils.getInstance(this).logContentOpened(contentItemInfo.getItemType());
    // For non-null info the mapping always yields a new fragment, falling back to the generic
    // fragment for unlisted types.
    contentViewFragmentBase = fragmentByContentItemInfoFunction.apply(contentItemInfo);
    // commitAllowingStateLoss lets the replace happen even after the instance state has been
    // saved; the change is then not kept in that saved state.
    getSupportFragmentManager().beginTransaction().replace(R.id.contentFragmentContainer, contentViewFragmentBase).commitAllowingStateLoss();
  }

  /**
   * On success the unread inbox is refreshed; failures are ignored.
   */
  protected void markContentRead(ContentItemInfo contentItemInfo) {
    batchRequestModel.markItemAsRead(contentItemInfo, true, new FutureCallback<Void>() {
      @Override
      public void onSuccess(@Nullable Void aVoid) {
        // refresh the unread inbox
        inboxModel.refreshUnreadInbox();
      }

      @Override
      public void onFailure(@Nullable Throwable throwable) {
        // no-op
      }
    });
  }

  @Override
  protected void onPause() {
    // These five receivers match the ones registered in onResume; the mark-read receiver stays
    // registered.
    unregisterReceiver(toggleReplyHtmlReceiver);
    unregisterReceiver(jiveLinkClickedReceiver);
    unregisterReceiver(createReplyReceiver);
    unregisterReceiver(replyCountUpdateReceiver);
    unregisterReceiver(dmRecipientsReceiver);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registered on each resume, so broadcasts sent while the activity is paused are not received.
    IntentUtils.registerAppReceiver(this, toggleReplyHtmlReceiver, toggleReplyHtmlIntentFilter);
    IntentUtils.registerAppReceiver(this, jiveLinkClickedReceiver, jiveLinkClickedFilter);
    IntentUtils.registerAppReceiver(this, createReplyReceiver, createReplyIntentFilter);
    IntentUtils.registerAppReceiver(this, replyCountUpdateReceiver, replyCountUpdateIntentFilter);
    IntentUtils.registerAppReceiver(this, dmRecipientsReceiver, dmRecipientsIntentFilter);

    // notify the application listener that content was shown
    ((JiveApplication) getApplication()).getListener().showedContent();
  }

  @Override
  protected UpButtonStrategy getUpButtonStrategy() {
    // Notification launches use the push up behaviour; all other launches treat up like back.
    return isContentOpenedFromNotification ? UpButtonStrategy.FROM_PUSH : UpButtonStrategy.BACK;
  }

  @Override
  public ViewGroup getErrorAttachViewGroup() {
    // fall back to the default when no fragment is loaded
    return null != contentViewFragmentBase ? contentViewFragmentBase.getErrorAttachViewGroup() : super.getErrorAttachViewGroup();
  }

  /**
   * Maps a ContentItemInfo to a new fragment. A static table from ItemType to a factory is wrapped
   * by Functions.forMap with the generic factory as the default, so any type without an entry gets
   * GenericContentViewFragment. Each factory creates a new fragment and stores the info as its
   * argument.
   */
  private static class ContentViewFragmentByContentItemInfoFunction implements Function<ContentItemInfo, ContentViewFragmentBase> {

    private static final Function<ItemType, Function<ContentItemInfo, ? extends ContentViewFragmentBase>> FRAGMENT_FUNCTIONS_BY_ITEM_TYPE_FUNCTION;

    static {
      Function<ContentItemInfo, StatusUpdateViewFragment> statusUpdateViewFragmentFunction = new Function<ContentItemInfo, StatusUpdateViewFragment>() {
        @Nullable
        @Override
        public StatusUpdateViewFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          StatusUpdateViewFragment statusUpdateViewFragment = new StatusUpdateViewFragment();
          statusUpdateViewFragment.setContentItemInfoArgument(contentItemInfo);
          return statusUpdateViewFragment;
        }
      };

      Function<ContentItemInfo, InlineRepliesContentViewFragment> inlineRepliesContentViewFragmentFunction = new Function<ContentItemInfo, InlineRepliesContentViewFragment>() {
        @Nullable
        @Override
        public InlineRepliesContentViewFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          InlineRepliesContentViewFragment inlineRepliesContentViewFragment = new InlineRepliesContentViewFragment();
          inlineRepliesContentViewFragment.setContentItemInfoArgument(contentItemInfo);
          return inlineRepliesContentViewFragment;
        }
      };

      Function<ContentItemInfo, PostAndDocumentViewFragment> postAndDocumentViewFragmentFunction = new Function<ContentItemInfo, PostAndDocumentViewFragment>() {
        @Nullable
        @Override
        public PostAndDocumentViewFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          PostAndDocumentViewFragment postAndDocumentViewFragment = new PostAndDocumentViewFragment();
          postAndDocumentViewFragment.setContentItemInfoArgument(contentItemInfo);
          return postAndDocumentViewFragment;
        }
      };

      Function<ContentItemInfo, DirectMessageFragment> directMessageFragmentFunction = new Function<ContentItemInfo, DirectMessageFragment>() {
        @Nullable
        @Override
        public DirectMessageFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          DirectMessageFragment directMessageFragment = new DirectMessageFragment();
          directMessageFragment.setContentItemInfoArgument(contentItemInfo);
          return directMessageFragment;
        }
      };

      Function<ContentItemInfo, ShareFragment> shareFragmentFunction = new Function<ContentItemInfo, ShareFragment>() {
        @Nullable
        @Override
        public ShareFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          ShareFragment shareFragment = new ShareFragment();
          shareFragment.setContentItemInfoArgument(contentItemInfo);
          return shareFragment;
        }
      };

      Function<ContentItemInfo, AnnouncementFragment> announcementFragmentFunction = new Function<ContentItemInfo, AnnouncementFragment>() {
        @Nullable
        @Override
        public AnnouncementFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          AnnouncementFragment announcementFragment = new AnnouncementFragment();
          announcementFragment.setContentItemInfoArgument(contentItemInfo);
          return announcementFragment;
        }
      };

      Function<ContentItemInfo, GenericContentViewFragment> genericContentViewFragmentFunction = new Function<ContentItemInfo, GenericContentViewFragment>() {
        @Nullable
        @Override
        public GenericContentViewFragment apply(@Nullable ContentItemInfo contentItemInfo) {
          GenericContentViewFragment genericContentViewFragment = new GenericContentViewFragment();
          genericContentViewFragment.setContentItemInfoArgument(contentItemInfo);
          return genericContentViewFragment;
        }
      };

      // For example, POST, FILE and DOCUMENT share the post and document fragment, while
      // DISCUSSION, QUESTION, ANSWERED_QUESTION and MESSAGE share the inline replies fragment.
      // ImmutableMap's builder fails on duplicate keys, so each type may appear only once.
      FRAGMENT_FUNCTIONS_BY_ITEM_TYPE_FUNCTION = Functions.forMap(ImmutableMap.<ItemType, Function<ContentItemInfo, ? extends ContentViewFragmentBase>>builder()
          .put(ItemType.UPDATE, statusUpdateViewFragmentFunction)
          .put(ItemType.POST, postAndDocumentViewFragmentFunction)
          .put(ItemType.FILE, postAndDocumentViewFragmentFunction)
          .put(ItemType.DISCUSSION, inlineRepliesContentViewFragmentFunction)
          .put(ItemType.QUESTION, inlineRepliesContentViewFragmentFunction)
          .put(ItemType.ANSWERED_QUESTION, inlineRepliesContentViewFragmentFunction)
          .put(ItemType.MESSAGE, inlineRepliesContentViewFragmentFunction)
          .put(ItemType.DOCUMENT, postAndDocumentViewFragmentFunction)
          .put(ItemType.DIRECT_MESSAGE, directMessageFragmentFunction)
          .put(ItemType.SHARE, shareFragmentFunction)
          .put(ItemType.ANNOUNCEMENT, announcementFragmentFunction)
          .build(), genericContentViewFragmentFunction);
    }

    @Nullable
    @Override
    public ContentViewFragmentBase apply(@Nullable ContentItemInfo contentItemInfo) {
      ContentViewFragmentBase fragment = null;
      // Null info gives a null fragment.
      if (null != contentItemInfo) {

        Function<ContentItemInfo, ? extends ContentViewFragmentBase> fragmentByContentInfoFunction = FRAGMENT_FUNCTIONS_BY_ITEM_TYPE_FUNCTION.apply(contentItemInfo.getItemType());
        if (null != fragmentByContentInfoFunction) {
          fragment = fragmentByContentInfoFunction.apply(contentItemInfo);

          if (fragment != null) {
            // Lets each fragment add its own action bar items.
            fragment.setHasOptionsMenu(true);
          }
        }
      }
      return fragment;
    }
  }
}
