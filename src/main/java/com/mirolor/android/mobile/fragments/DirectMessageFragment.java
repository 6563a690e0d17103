/*
 * Content fragment that shows a direct message conversation, reusing the base class's loading but
 * routing results into a DirectMessagesModel instead of the standard content views. onCreateView
 * builds the model, a people-search model and a DirectMessagesPresenter around a
 * DirectMessagesLayout, all sharing one LocalBus. The base class then loads the message in
 * onViewCreated, and the overridden hooks feed the loaded message and replies into the model and
 * toggle the layout's refreshing state. The presenter and background request facilitator are
 * destroyed on view recreation and in onDestroy, while the facilitator's error notification id and
 * the model state survive through the saved instance state.
 */
package com.mirolor.android.mobile.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.activities.JiveActivityBase;
import com.mirolor.android.mobile.adapters.JiveSearchPeopleAdapter;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.layouts.DirectMessagesLayout;
import com.mirolor.android.mobile.models.ContentObjectCollator;
import com.mirolor.android.mobile.models.DirectMessagesModel;
import com.mirolor.android.mobile.models.SearchPeopleModel;
import com.mirolor.android.mobile.models.StreamRefreshStateModel;
import com.mirolor.android.mobile.presenters.DirectMessagesPresenter;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.mobile.views.ActionBarRefresher;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveDirectMessage;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;

import javax.annotation.Nullable;

public class DirectMessageFragment extends ContentViewFragmentBase {

    private DirectMessagesPresenter presenter;
    private DirectMessagesModel model;
    private JiveBackgroundRestServiceRequestFacilitator facilitator;
    private UserCache userCache;
    /**
     * Saved-state key for the facilitator's error notification id.
     */
    private static final String ERROR_DM_NOTIFICATION_ID_KEY = "jive:errorDirectMessageNotificationId";
    private LocalBus localBus;
    private JiveObjectCache contentObjectCache;
    private DisplayUtils displayUtils;
    private HtmlUtils htmlUtils;
    private DirectMessagesLayout layout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after the base onAttach, so jiveConnectionIon, intentUtils and contentItemInfo are
        // already available to onCreateView.
        localBus = new LocalBus();
        htmlUtils = new HtmlUtils(activity);
        userCache = UserCache.getInstance(activity);
        displayUtils = new DisplayUtils(activity);
        contentObjectCache = JiveObjectCache.SINGLETON;
        // Options menu callbacks are enabled so onPrepareOptionsMenu can clear the inherited
        // actions.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        // People search keeps at most 40 entries in its LRU cache.
        final SearchPeopleModel searchPeopleModel = new SearchPeopleModel(activity,
                localBus,
                jiveConnectionIon,
                new LruCache<>(40));

        String notificationId = null;
        if (savedInstanceState != null) {
            notificationId = savedInstanceState.getString(ERROR_DM_NOTIFICATION_ID_KEY);
        }

        // Releases any presenter and facilitator from an earlier view before replacing them; on
        // the first call both are null.
        Destroyer.destroy(presenter, facilitator);
        // Passing the restored id lets the new facilitator keep the error notification from before
        // recreation; on a fresh start it is null.
        facilitator = new JiveBackgroundRestServiceRequestFacilitator(activity, new JiveUUIDGenerator(), notificationId);
        model = new DirectMessagesModel(activity,
                localBus,
                userCache,
                jiveConnectionIon,
                facilitator,
                contentObjectCache,
                new ContentObjectCollator(),
                displayUtils,
                intentUtils,
                htmlUtils,
                StreamRefreshStateModel.SINGLETON);

        // Model state is restored before the presenter is built and initialized on top of it.
        if (savedInstanceState != null) {
            model.onRestoreInstanceState(savedInstanceState);
        }

        ActionBar bar = activity.getActionBar();
        bar.setDisplayShowTitleEnabled(true);
        // The title comes from the content info in the arguments, so the fragment needs them; any
        // HTML in it is reduced to plain text.
        String title = contentItemInfo.getTitle();
        bar.setTitle(HtmlUtils.htmlToPlainText(activity.getApplicationContext(), title));

        layout = new DirectMessagesLayout(activity);
        // The host activity must be a JiveActivityBase because of the cast passed in here.
        presenter = new DirectMessagesPresenter(localBus,
                new ActionBarRefresher(bar),
                new LoadingMoreScrollListener(model),
                model,
                layout,
                intentUtils,
                (JiveActivityBase)activity,
                this,
                new AlertDialogUtil(),
                new ViewUtils(),
                searchPeopleModel,
                new JiveSearchPeopleAdapter(activity, searchPeopleModel),
                false);

        // The presenter starts from the host activity's intent.
        presenter.initialize(activity.getIntent());

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on onCreateView having already created the facilitator and the model.
        outState.putString(ERROR_DM_NOTIFICATION_ID_KEY, facilitator.getErrorNotificationId());
        model.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is left to the presenter instead of the base class finishing the
        // activity.
        presenter.backPressed();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The base preparation still runs on the follow and replies items before everything is
        // removed.
        super.onPrepareOptionsMenu(menu);
        // by default, the options menu from the ContentViewFragment would be displayed on direct messages.
        // this is not the desired behaviour, and we should just clear everything.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        Destroyer.destroy(presenter, facilitator);
        super.onDestroy();
    }

    @Override
    public void loadContentItem(boolean displayReplies, @Nullable String anchorUrl) {
        super.loadContentItem(displayReplies, anchorUrl);
        // The layout exists here because onCreateView runs before the base class starts the
        // automatic load in onViewCreated.
        layout.setIsRefreshing(true);
    }

    @Override
    protected void onRepliesLoaded(JivePagedList<JiveContentObject> pagedList, String anchorUrl, int totalReplyCount) {
        super.onRepliesLoaded(pagedList, anchorUrl, totalReplyCount);
        // Super runs first so totalReplyCount is stored before the comments are appended to the
        // model.
        model.appendComments(pagedList);
    }

    @Override
    protected void onContentLoaded(JiveContentObject jiveContentObject) {
        // The base behavior is not called, so no follow presenter or announcement title is set up,
        // and the loaded object must be a JiveDirectMessage for the cast.
        model.refreshDirectMessage((JiveDirectMessage) jiveContentObject);
        layout.setIsRefreshing(false);
        presenter.showRefreshButton();
    }

    @Override
    public void insertMention(MentionInfo mentionInfo) {
        presenter.insertMention(mentionInfo);
    }

    @Override
    public void showError(JiveSDKException e) {
        // Errors also stop the refresh indicator that loadContentItem turned on.
        MessageUtil.makeMessage(getActivity(), e.getMessage());
        layout.setIsRefreshing(false);
    }

    @Override
    public ViewGroup getErrorAttachViewGroup() {
        View view = getView();
        // Error views attach to the recipients container inside this fragment's view, which must
        // already exist.
        return (ViewGroup)view.findViewById(R.id.dm_recipients_container);
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return null;
    }
}
