/*
 * Hosts the stream screen, inflated from fragment_stream_view: an ActivityListView inside a
 * SwipeToRefreshLayout, plus a large progress bar, an error text and a no-activity text. Callers
 * set it up once through setupListView, which stores the refresh listener and picks the choice
 * mode. They then switch between states with displayError, displayEmpty and displayLoading. Each
 * of these shows one overlay and makes it the list's empty view, so the overlay appears only while
 * the adapter has no rows. Swipes end in the stored IRefreshListener, and checked items, click
 * observers and scroll listeners pass straight through to the list.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.adapters.StreamViewAdapter;
import com.mirolor.android.mobile.fragments.StreamViewFragment;
import com.mirolor.android.mobile.interfaces.IRefreshListener;

public class StreamViewLayout extends FrameLayout {
    protected TextView streamViewNoActivityText;
    protected TextView streamViewErrorText;
    protected View streamLargeProgressBarView;
    protected ActivityListView streamViewList;
    protected SwipeToRefreshLayout swipeToRefreshLayout;
    private IRefreshListener refreshListener;

    public StreamViewLayout(Context context) {
        super(context);
        initialize(context);
    }

    public StreamViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public StreamViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Shared by all three constructors, so every construction path ends with the same inflated
     * children and swipe colours.
     */
    private void initialize(Context context) {
        inflate(context, R.layout.fragment_stream_view, this);
        streamViewNoActivityText = (TextView) findViewById(R.id.streamViewNoActivityText);
        streamViewErrorText = (TextView) findViewById(R.id.streamViewErrorText);
        streamLargeProgressBarView = findViewById(R.id.streamLargeProgressBarView);
        streamViewList = (ActivityListView) findViewById(R.id.streamViewList);

        swipeToRefreshLayout = (SwipeToRefreshLayout) findViewById(R.id.stream_swipe_to_refresh);
        swipeToRefreshLayout.setColorScheme(R.color.jive_document_color, R.color.jive_blog_color,
                R.color.jive_status_update_color,
                R.color.jive_discussion_answered_color);

        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshListener is used without a null check, so setupListView must have run
                // before the first swipe reaches this callback.
                refreshListener.refresh();
            }

        });
    }

    public void displayError() {
        streamLargeProgressBarView.setVisibility(View.GONE);
        streamViewErrorText.setVisibility(View.VISIBLE);
        streamViewNoActivityText.setVisibility(View.GONE);
        streamViewList.setEmptyView(streamViewErrorText);
        // With the flag set, SwipeToRefreshLayout.canChildScrollUp starts a refresh and reports
        // false while the error or empty text is shown.
        swipeToRefreshLayout.setHasEmptyLayout(true);
    }

    public void displayEmpty() {
        streamLargeProgressBarView.setVisibility(View.GONE);
        streamViewErrorText.setVisibility(View.GONE);
        streamViewNoActivityText.setVisibility(View.VISIBLE);
        streamViewList.setEmptyView(streamViewNoActivityText);
        swipeToRefreshLayout.setHasEmptyLayout(true);
    }

    public void displayLoading() {
        streamLargeProgressBarView.setVisibility(View.VISIBLE);
        streamViewErrorText.setVisibility(View.GONE);
        streamViewNoActivityText.setVisibility(View.GONE);
        streamViewList.setEmptyView(streamLargeProgressBarView);
        // Shows the spinner at once and clears the empty flag, so the swipe layout falls back to
        // the list's own scroll check while loading.
        swipeToRefreshLayout.setRefreshing(true);
        swipeToRefreshLayout.setHasEmptyLayout(false);
    }

    public void displayFinishedLoading() {
        // Only stops the spinner; the overlay visibility and empty view set by the last display
        // call stay as they are.
        swipeToRefreshLayout.setRefreshing(false);
    }

    public void scrollToTop() {
        // Posted to the list's message queue so the selection is applied after work already queued
        // there, such as a pending layout pass.
        streamViewList.post(new Runnable() {
            @Override
            public void run() {
                streamViewList.setSelection(0);
            }
        });
    }

    public void setupListView(StreamViewMode streamViewMode, StreamViewAdapter activityStreamAdapter,
                              AbsListView.MultiChoiceModeListener multiChoiceModeListener, IRefreshListener refreshListener) {

        this.refreshListener = refreshListener;
        streamViewList.setAdapter(activityStreamAdapter);
        // Until a display method runs, the progress bar stands in as the empty view, so an adapter
        // with no rows shows loading.
        streamViewList.setEmptyView(streamLargeProgressBarView);
        streamViewList.setMultiChoiceModeListener(multiChoiceModeListener);
        // ACTIVITY turns off selection and long press, and both inbox modes enable modal
        // multi-select driven by multiChoiceModeListener. Any other mode leaves the list's choice
        // mode as it was.
        switch (streamViewMode) {
            case ACTIVITY:
                streamViewList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                streamViewList.setLongClickable(false);
                break;
            case INBOX_ALL:
            case INBOX_UNREAD:
                streamViewList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                streamViewList.setLongClickable(true);
                break;
        }
    }

    public int getCheckedItemCount() {
        return streamViewList.getCheckedItemCount();
    }

    public void setItemChecked(int position, boolean value) {
        streamViewList.setItemChecked(position, value);
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return streamViewList.getCheckedItemPositions();
    }

    public void addObserver(StreamViewFragment.StreamItemClickObserver streamItemClickObserver) {
        streamViewList.addObserver(streamItemClickObserver);
    }

    public void removeObserver(StreamViewFragment.StreamItemClickObserver streamItemClickObserver) {
        streamViewList.removeObserver(streamItemClickObserver);
    }


    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        streamViewList.setOnScrollListener(listener);
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        streamViewList.setOnScrollListener(null);
    }
}
