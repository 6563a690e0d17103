/*
 * Base fragment that loads one content item with its replies through JiveConnectionIon and hands
 * the result to overridable hooks. The item is described by a ContentItemInfo parcelable:
 * setContentItemInfoArgument stores it in the fragment arguments, onAttach reads it back, and
 * onViewCreated loads it automatically when it is present. On success, loadContentItem calls
 * prepareActions, onContentLoaded and onRepliesLoaded in that order, which update the menu state,
 * build the follow presenter and record the reply count. onPrepareOptionsMenu then uses the follow
 * presenter and totalReplyCount to configure the follow and replies buttons, and subclasses
 * override the hooks to render the content.
 */
package com.mirolor.android.mobile.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.presenters.FollowingPresenter;
import com.mirolor.android.mobile.presenters.factory.FollowingPresenterFactory;
import com.mirolor.android.mobile.utils.ContentItemInfo;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveContentWithReplies;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

/**
 * Base class for all content fragments
 */
public abstract class ContentViewFragmentBase extends JiveFragment {

    /**
     * Bundle key shared by setContentItemInfoArgument and onAttach, so both always write and read
     * the same slot.
     */
    private static final String CONTENT_ITEM_INFO = "CONTENT_ITEM_INFO";

    /**
     * Stays 0 until onRepliesLoaded reports a count, so the replies button starts disabled.
     */
    protected int totalReplyCount = 0; //Reply count  initialized to 0
    /**
     * This field and the next two are filled from the loaded content by prepareActions, and are
     * null or false when that content is null.
     */
    protected String postReplyToUrl;
    protected ItemType itemType;
    protected boolean externallyVisible;
    protected IntentUtils intentUtils;
    /**
     * Rebuilt on every successful load by setupFollowDialog and handed to Destroyer in onPause;
     * while it is null, the follow menu actions are skipped.
     */
    protected FollowingPresenter followPresenter;
    protected ContentItemInfo contentItemInfo;
    protected JiveConnectionIon jiveConnectionIon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        jiveConnectionIon = JiveConnectionIon.getInstance(activity);

        // Arguments are read here so contentItemInfo is ready before onViewCreated decides whether
        // to load; without arguments it stays null and no automatic load happens.
        if (getArguments() != null) {
            contentItemInfo = getArguments().getParcelable(CONTENT_ITEM_INFO);
        }
        intentUtils = IntentUtils.getInstance(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // load content if contentItemInfo was provided when creating an instance.
        if (contentItemInfo != null) {
            // The automatic load neither opens the replies nor supplies an anchor, so the anchor
            // comes from contentItemInfo alone.
            loadContentItem(false, null);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // we want to inflate all the action buttons
        menuInflater.inflate(R.menu.content, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled = false;

        int itemId = item.getItemId();

        // The follow action is consumed only when a presenter exists; before the first successful
        // load it falls through to the superclass.
        if (itemId == R.id.follow) {
            if (followPresenter != null) {
                followPresenter.showDialog();
                eventHandled = true;
            }
        }

        if (!eventHandled) {
            eventHandled = super.onOptionsItemSelected(item);
        }

        return eventHandled;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // configure the follow button
        MenuItem followMenuItem = menu.findItem(R.id.follow);
        if (followPresenter != null && followMenuItem != null) {
            followPresenter.prepareFollowMenuItem(getResources(), followMenuItem);
        }

        // The replies button is disabled with a greyed icon while totalReplyCount is 0 and enabled
        // otherwise; for example, an item with 3 replies enables it once onRepliesLoaded has
        // stored 3.
        MenuItem repliesMenuItem = menu.findItem(R.id.action_replies);
        if(repliesMenuItem != null) {
            if(totalReplyCount == 0) {
                repliesMenuItem.setEnabled(false);
                repliesMenuItem.setIcon(getResources().getDrawable(R.drawable.icon_toolbar_comments_disabled));
            } else {
                repliesMenuItem.setEnabled(true);
                repliesMenuItem.setIcon(getResources().getDrawable(R.drawable.icon_toolbar_comments));
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // The follow presenter is released on every pause, and a new one is built only by the next
        // successful load.
        Destroyer.destroy(followPresenter);

        super.onPause();
    }

    /**
     * Set the arguments for the {@link ContentItemInfo}
     * @param contentItemInfo the container for content item info
     */
    public void setContentItemInfoArgument(ContentItemInfo contentItemInfo) {
        // Replaces any existing arguments with a bundle holding just the content info; it has to
        // be called before attachment for onAttach to read it.
        Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT_ITEM_INFO, contentItemInfo);
        setArguments(bundle);
    }

    /**
     * Queries for the content item
     * @param displayReplies - if true, will display the replies
     * @param anchorUrl - anchorUrl is used if contentItemInfo anchorUrl is not set
     */
    public void loadContentItem(final boolean displayReplies, @Nullable String anchorUrl) {
        // Requires contentItemInfo to be non-null, since its fields are read immediately.
        final String objectId = contentItemInfo.getObjectId();
        final String objectType = contentItemInfo.getObjectType();
        final ItemType itemType  =  contentItemInfo.getItemType();
        final String contentUrl = contentItemInfo.getContentUrl();
        final String contentItemInfoAnchorUrl = contentItemInfo.getAnchorUrl();
        // The anchor starts as the caller's anchorUrl, falling back to the one in contentItemInfo;
        // it is held in an AtomicReference so the callback can replace it after the response
        // arrives.
        final AtomicReference<String> resolvedAnchorUrl = new AtomicReference<String>(resolveAnchorUrl(anchorUrl, contentItemInfoAnchorUrl));

        FutureCallback<JiveContentWithReplies> responseHandler = new FutureCallback<JiveContentWithReplies>() {

            @Override
            public void onSuccess(@Nullable JiveContentWithReplies jiveContentWithReplies) {
                // A null response is ignored without updating any state.
                if (jiveContentWithReplies != null) {
                    contentItemInfo.setTitle(jiveContentWithReplies.getContent().getSubject());
                    JiveContentObject content = jiveContentWithReplies.getContent();
                    JivePagedList<JiveContentObject> replies = jiveContentWithReplies.getReplies();
                    String jiveContentAnchorUrl = jiveContentWithReplies.getAnchor();
                    int totalReplyCount = content.getReplyCount();

                    // When the content exposes a read resource, its URL is saved on
                    // contentItemInfo before the broadcast so receivers get the updated info.
                    JiveResource read = content.getResource("read");
                    if (read != null) {
                        contentItemInfo.setContentReadUrl(read.getRefUrl());
                        sendMarkAsReadBroadcast();
                    }

                    // Order matters: prepareActions stores the actions and invalidates the menu,
                    // onContentLoaded builds the follow presenter, and only then are the replies
                    // passed on with the final anchor and reply count.
                    prepareActions(content);
                    onContentLoaded(content);
                    // The server anchor wins when it is non-null; for example, a caller anchor A
                    // with a server anchor B yields B, while a null server anchor keeps A.
                    resolvedAnchorUrl.set(resolveAnchorUrl(jiveContentAnchorUrl, resolvedAnchorUrl.get())); //set anchor url again since we have resolved it
                    onRepliesLoaded(replies, resolvedAnchorUrl.get(), totalReplyCount);

                    if (displayReplies) {
                        displayReplies();
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                // Only JiveSDKException failures are logged and shown, and only while an activity
                // is attached, because getResources needs one; other throwables produce no output.
                if (t instanceof JiveSDKException) {
                    JiveSDKException e = (JiveSDKException) t;
                    if (getAttachedActivity() != null) {
                        final String message = "Error loading " + contentUrl;
                        JiveLogger.GENERIC_LOGGER.e(getClass().getName(), e, message);

                        // The user sees a generic refresh-failure message rather than the SDK
                        // error text.
                        showError(new JiveSDKException(getResources().getString(R.string.content_refresh_failure)));
                    }
                }
            }
        };

        // Loading by id and type is used when both are non-empty; otherwise the request uses the
        // content URL and the resolved anchor.
        if (!TextUtils.isEmpty(objectId) && !TextUtils.isEmpty(objectType)) {
            jiveConnectionIon.getContentWithReplies(itemType, objectType, objectId, responseHandler);
        } else {
            jiveConnectionIon.getContentWithReplies(contentUrl, resolvedAnchorUrl.get(), false, responseHandler);
        }
    }

    /**
     * Does nothing when detached; otherwise the old presenter and the new one go through
     * Destroyer.destroyAndReturn, whose result becomes followPresenter, and followability is
     * copied from the content.
     */
    protected void setupFollowDialog(JiveContentObject content) {
        Activity activity = getAttachedActivity();

        if (activity != null) {
            FollowingPresenterFactory followingPresenterFactory = new FollowingPresenterFactory();
            followPresenter = (FollowingPresenter) Destroyer.destroyAndReturn(followPresenter, followingPresenterFactory.create(activity, content, this, false));
            followPresenter.setFollowable(content.isFollowable());
        }
    }

    private void sendMarkAsReadBroadcast() {
        FragmentActivity activity = getAttachedActivity();
        if (activity != null){
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            // The local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process, and it carries the whole contentItemInfo under the contentItemInfo
            // extra.
            Intent intent = new Intent("com.mirolor.android.mobile.MARK_CONTENT_READ");
            intent.putExtra("contentItemInfo", contentItemInfo);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private String resolveAnchorUrl(String anchorUrl, String errorSavedUrl) {
        // Only null triggers the fallback; an empty string is returned as is.
        String resolvedAnchorUrl = anchorUrl == null ? errorSavedUrl : anchorUrl;
        return resolvedAnchorUrl;
    }


    // *******************************************************************************************
    // ********** The following methods should be implemented in concrete subclasses if needed
    /**
     * Within the {@link ContentViewFragment}, we wish to display the content in-line.
     * Classes which extend this should be incharge of invoking displayReplies on their subclass
     */
    protected void displayReplies() {

    }

    /**
     * The concrete Content type will know how to display a list of {@link JiveContentObject}
     * @param pagedList replies collection
     * @param anchorUrl anchorUrl is used if contentItemInfo anchorUrl is not set (errorSavedUrl)
     * @param totalReplyCount the actual reply count of the content. Note the reply count may not be tally with the number of replies returned (pagedList)
     */
    protected void onRepliesLoaded(JivePagedList<JiveContentObject> pagedList, String anchorUrl, int totalReplyCount) {
        // Overrides must call super, or the replies button state will not follow the loaded count.
        setTotalReplyCount(totalReplyCount);
    }

    protected void setTotalReplyCount(int totalReplyCount) {
        this.totalReplyCount = totalReplyCount;
    }

    /**
     * Callback for when content is loaded
     * @param jiveContentObject
     *         Content loaded
     */
    protected void onContentLoaded(JiveContentObject jiveContentObject) {
        FragmentActivity activity = getAttachedActivity();
        // Announcements get a fixed localized action bar title instead of the content subject;
        // every load still builds the follow presenter below.
        if(contentItemInfo.getItemType() == ItemType.ANNOUNCEMENT && activity != null) {
            String title = getString(R.string.announcement_title);
            ActionBar bar = activity.getActionBar();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(title);
        }

        setupFollowDialog(jiveContentObject);
    }

    protected void prepareActions(JiveContentObject jiveContentObject) {
        // Null content leaves the item marked as not externally visible and clears the reply URL
        // and type.
        externallyVisible = jiveContentObject != null && jiveContentObject.isVisibleToExternalContributors();

        postReplyToUrl = jiveContentObject != null ? jiveContentObject.getPostReplyToUrl() : null;
        itemType = jiveContentObject != null ? jiveContentObject.getType() : null;

        // Only invalidate the menu once attached to an Activity
        FragmentActivity activity = getAttachedActivity();
        // Invalidating makes the activity prepare the options menu again with the new state.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Single access point used by the hooks' attachment checks; it returns null when detached.
     */
    protected FragmentActivity getAttachedActivity() {
        return getActivity();
    }

    public void onBackPressed() {
        // Default back behavior closes the whole host activity.
        getActivity().finish();
    }

    /**
     * Empty defaults for subclasses that support mentions, up navigation or toggling full HTML.
     */
    public void insertMention(MentionInfo mentionInfo) {
    }

    public void onUpPressed() {
    }

    public void toggleFullHTML(int position) {
    }


}
