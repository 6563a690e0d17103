/*
 * Shows one stream picked by the streamViewModeOrdinal argument, getting its entries from an
 * IStreamModel through GlobalBus events. refresh and loadNextItems ask the model for work, and
 * streamUpdated and streamFailed, subscribed only between onResume and onPause, show the outcome;
 * events for other modes are skipped. Opening an entry, the selection menu and a swipe's follow
 * action all change inbox state on the server and end by asking the models to reload. The activity
 * mode's model is destroyed with the fragment.
 */
package com.mirolor.android.mobile.fragments;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.LoadingMoreFacilitator;
import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.adapters.StreamViewAdapter;
import com.mirolor.android.mobile.interfaces.IFollowableListener;
import com.mirolor.android.mobile.interfaces.IRefreshListener;
import com.mirolor.android.mobile.layouts.ObservableListView;
import com.mirolor.android.mobile.layouts.StreamViewLayout;
import com.mirolor.android.mobile.listener.IListener;
import com.mirolor.android.mobile.models.FollowingModel;
import com.mirolor.android.mobile.models.IStreamModel;
import com.mirolor.android.mobile.models.InboxFollowModel;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.models.StreamModelFactory;
import com.mirolor.android.mobile.models.events.EventStreamError;
import com.mirolor.android.mobile.models.events.EventStreamUpdate;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.JiveBatchRequestModel;
import com.mirolor.android.sdk.api.JiveBatchResponseHandler;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * One stream: all activity, or the inbox (all or unread), as the argument streamViewModeOrdinal
 * says. It refreshes, pages older entries in as the list scrolls, and in the inbox marks the
 * selected entries read or unread and follows entries from a swipe.
 */
public class StreamViewFragment extends JiveFragment implements IRefreshListener, LoadingMoreFacilitator, IFollowableListener {

    /**
     * Set once in onCreate from the argument's ordinal; an ordinal out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    private StreamViewMode mode;
    private IStreamModel model;
    private StreamViewLayout layout;
    private StreamViewAdapter adapter;
    /**
     * Kept in a field so onDestroyView removes the same instance that onCreateView added.
     */
    private final StreamItemClickObserver streamItemClickObserver = new StreamItemClickObserver();

    /**
     * Marks an opened inbox entry read in the list; opening it is done by the list itself.
     */
    public class StreamItemClickObserver implements ObservableListView.ListOnClickObserver<JiveActivityItemBase> {
        @Override
        public void itemClicked(JiveActivityItemBase item) {
            // Only unread inbox entries start a request; null, activity and already read entries
            // do nothing.
            if (item != null && item.isInboxItem() && !item.isRead()) {
                List<JiveActivityItemBase> read = new ArrayList<JiveActivityItemBase>();
                read.add(item);
                updateReadState(read, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0 and gives the first declared mode; missing arguments throw
        // NullPointerException.
        mode = StreamViewMode.values()[getArguments().getInt("streamViewModeOrdinal")];
        model = StreamModelFactory.getInstance(getActivity()).createModel(getActivity(), mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new StreamViewLayout(getActivity());
        adapter = new StreamViewAdapter(getActivity());
        adapter.setFollowListener(this);
        layout.setupListView(mode, adapter, new InboxActionModeListener(), this);
        // The scroll listener drives this fragment's LoadingMoreFacilitator methods as the user
        // scrolls.
        layout.setOnScrollListener(new LoadingMoreScrollListener(this));
        layout.addObserver(streamItemClickObserver);
        // A load that is running fills this screen: a second one would cancel it. The activity
        // model starts its load as it registers on the bus, with the selected stream; switching
        // to the unread inbox has started that one's load.
        if (mode == StreamViewMode.ACTIVITY ? model.isRefreshing() : InboxModel.getInstance(getActivity()).isRefreshing(mode)) {
            // Shows the spinner and waits for the running load's bus event instead of starting
            // another.
            layout.displayLoading();
        } else {
            refresh();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events are handled only while the fragment is resumed.
        GlobalBus.SINGLETON.register(this);
    }

    @Override
    public void onPause() {
        GlobalBus.SINGLETON.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Paired with addObserver in onCreateView, which adds the observer again to each new
        // layout.
        layout.removeObserver(streamItemClickObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The inbox model is shared and stays; an activity model is this fragment's own.
        if (mode == StreamViewMode.ACTIVITY) {
            model.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        // The spinner shows at once; streamUpdated or streamFailed hides it when the model posts
        // back.
        layout.displayLoading();
        model.refreshStream(mode);
    }

    @Subscribe
    @SuppressWarnings("unchecked")
    public void streamUpdated(EventStreamUpdate update) {
        // layout is null before onCreateView; a different mode means the event is for another
        // stream.
        if (update.mode != mode || layout == null) {
            return;
        }
        // The double cast through a raw List passes the filtered list as JiveActivityItemBase
        // entries; the compiler cannot check its elements.
        adapter.setFromCopiedItems((List<JiveActivityItemBase>) (List) update.activityList.getFilteredActivityList());
        if (update.scrollToTop) {
            layout.scrollToTop();
        }
        if (update.showNoActivityText) {
            layout.displayEmpty();
        }
        layout.displayFinishedLoading();
        // The application's listener hears only after the screen has the new entries.
        getJiveApplication().getListener().streamFinishedLoading();
    }

    @Subscribe
    public void streamFailed(EventStreamError error) {
        // When the model says this mode's error is not to be shown, the loading state is left as
        // it is too.
        if (layout == null || !model.shouldDisplayError(mode)) {
            return;
        }
        // The error view replaces only an empty list; entries already on screen stay, and only the
        // message shows.
        if (adapter.getCount() == 0) {
            layout.displayError();
        }
        layout.displayFinishedLoading();
        // isScrolling picks the append or the refresh wording.
        MessageUtil.makeMessage(getActivity(), getString(error.isScrolling ? R.string.stream_append_failure : R.string.stream_refresh_failure));
    }

    @Override
    public boolean hasLoadPreviousUrl() {
        return model.hasLoadPreviousUrl(mode);
    }

    /**
     * Newer entries come in through refresh, so loading in that direction does nothing here.
     */
    @Override
    public void loadPreviousItems() {
    }

    @Override
    public void showLoadingPreviousIndicator() {
    }

    @Override
    public boolean hasLoadNextUrl() {
        return model.hasLoadNextUrl(mode);
    }

    @Override
    public void loadNextItems() {
        // The result arrives through streamUpdated or streamFailed, as a refresh's does.
        model.appendOlderStream(mode);
    }

    @Override
    public void showLoadingNextIndicator() {
    }

    /**
     * Follows or stops following an inbox entry's content in the inbox, then reloads the inbox.
     */
    @Override
    public void performFollowUpdated(JiveActivityItem item, boolean following) {
        JiveConnectionIon ion = JiveConnectionIon.getInstance(getActivity());
        // A new model is built for each swipe, wired to the shared bus, the user cache and the
        // connection.
        final InboxFollowModel inboxFollowModel = new InboxFollowModel(ion,
                new FollowingModel(GlobalBus.SINGLETON, getActivity(), UserCache.getInstance(getActivity()), ion));
        // Both listeners are set before refresh is called, so neither outcome can arrive with no
        // listener.
        inboxFollowModel.listenable.setListener(new IListener() {
            @Override
            public void onPost() {
                refresh();
            }
        }, InboxFollowModel.Type.FOLLOW);
        inboxFollowModel.listenable.setListener(new IListener() {
            @Override
            public void onPost() {
                // The result may come after the fragment has left its activity, where getString
                // would throw IllegalStateException.
                if (isAdded()) {
                    MessageUtil.makeMessage(getActivity(), getString(R.string.stream_refresh_failure));
                }
            }
        }, InboxFollowModel.Type.FOLLOW_ERROR);
        inboxFollowModel.refresh(item, following);
    }

    /**
     * Marks the entries read or unread on the server, then shows the new state and unread count.
     */
    private void updateReadState(final List<JiveActivityItemBase> items, final boolean read) {
        JiveBatchRequestModel batchRequestModel = new JiveBatchRequestModel(getActivity(), getJiveApplication());
        // Example: if the maximum were 100, selecting 101 entries would only show the message and
        // send nothing.
        if (items.size() > batchRequestModel.getMaxBatchSize()) {
            MessageUtil.makeMessage(getActivity(), getString(R.string.stream_max_batch_size_exceeded_format, batchRequestModel.getMaxBatchSize()));
            return;
        }
        if (read) {
            AnalyticsUtils.getInstance(getActivity()).logInboxMarkRead();
        } else {
            AnalyticsUtils.getInstance(getActivity()).logInboxMarkUnread();
        }
        // Both error forms, for one batch entry or for the whole request, go to showError; a
        // cancel does nothing.
        batchRequestModel.markItemsRead(items, read, new JiveBatchResponseHandler() {
            @Override
            public void onError(int batchItemNumber, JiveSDKException exception) {
                showError(exception);
            }

            @Override
            public void onError(JiveSDKException exception) {
                showError(exception);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                // Skipped when the fragment is gone by the time the batch finishes.
                if (isAdded()) {
                    // Every mode reloads the unread inbox; only INBOX_ALL also reloads its own
                    // stream.
                    InboxModel.getInstance(getActivity()).refreshUnreadInbox();
                    if (mode == StreamViewMode.INBOX_ALL) {
                        model.refreshStream(mode);
                    }
                }
            }
        });
    }

    /**
     * The inbox's selection mode: its menu marks the selected entries read or unread.
     */
    private class InboxActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
            // The title counts every checked row after each change.
            actionMode.setTitle(getString(R.string.num_selected, layout.getCheckedItemCount()));
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.cab_inbox, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // False: the menu built in onCreateActionMode needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int id = menuItem.getItemId();
            // Any other item is reported as not handled and leaves the selection open.
            if (id != R.id.mark_read && id != R.id.mark_unread) {
                return false;
            }
            List<JiveActivityItemBase> selected = new ArrayList<JiveActivityItemBase>();
            SparseBooleanArray checked = layout.getCheckedItemPositions();
            // The array can hold positions whose value is false, after they were unchecked, so
            // each value is tested.
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    selected.add(adapter.getItem(checked.keyAt(i)));
                }
            }
            if (!selected.isEmpty()) {
                updateReadState(selected, id == R.id.mark_read);
            }
            // Selection ends even when nothing was left checked.
            actionMode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    }

    /**
     * The inbox's host fragment counts the inbox screen; this one counts the activity stream.
     */
    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        // Null reports no screen for the inbox modes, so that screen is not counted twice.
        return mode == StreamViewMode.ACTIVITY ? AnalyticsUtils.ScreenType.STREAMS : null;
    }
}
