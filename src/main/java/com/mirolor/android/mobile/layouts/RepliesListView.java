package com.mirolor.android.mobile.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolor.android.mobile.LoadingMoreFacilitator;
import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.RepliesViewAdapter;
import com.mirolor.android.mobile.adapters.RepliesViewAdapter.LoadMode;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.ContentUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.FutureCallback;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Reply or comment list that pages in newer and older items through LoadingMoreScrollListener.
 * Only one page request runs at a time, guarded by loadingInProgress.
 */
public class RepliesListView extends ListView implements LoadingMoreFacilitator {
    private LoadingMoreScrollListener loadingMoreScrollListener;
    private boolean loadingInProgress;
    private String previousUrl;
    private String nextUrl;
    protected JiveConnectionIon jiveConnectionIon;
    protected IntentUtils intentUtils;
    private boolean shouldLoadPreviousItems;

    private RepliesViewAdapter repliesAdapter = new RepliesViewAdapter();

    /** the footer layout that contains the "loading" indicator */
    private LoadingListViewIndicatorLayout listViewLoadingFooter;

    /** the header layout that contains the "loading" indicator */
    private LoadingListViewIndicatorLayout listViewLoadingHeader;

    /** the text view that displays when the list is empty */
    protected TextView emptyReplyListTextView;

    public RepliesListView(Context context) {
        super(context);
        init(context);
    }

    public RepliesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // processAttrs runs before init so that any header and footer indicators are added before
        // setAdapter. Older ListView versions require headers and footers to be added before the
        // adapter is set. The single-argument constructor has no attrs, so it never shows either
        // indicator.
        this.processAttrs(context, attrs);
        init(context);
    }


    /**
     * create a new instance using the specified context and associated with the
     * specified defStyle
     *
     * @param context
     *            the Android context in which the list is ran
     * @param attrs
     *            the attributes from the layout XML which defines this view
     * @param defStyle
     *            the default style applied to this view
     */
    public RepliesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.processAttrs(context, attrs);
        init(context);
    }

    /**
     * search through the provided attributes and find the custom attributes for
     * showing the next and previous loading indicators
     *
     * @param context
     *            the Android context in which the list is ran
     * @param attrs
     *            the attributes from the layout XML used to display this view
     */
    private void processAttrs(Context context, AttributeSet attrs) {
        TypedArray indicatorArray = context.obtainStyledAttributes(attrs,
                R.styleable.loading_progress);

        // Indexes 0 and 1 follow the attribute order in the loading_progress styleable. Both
        // default to false, so an indicator appears only when the layout asks for it.
        boolean showingNext = indicatorArray.getBoolean(0, false);
        boolean showingPrevious = indicatorArray.getBoolean(1, false);

        indicatorArray.recycle();

        if (showingNext) {
            listViewLoadingFooter = new LoadingListViewIndicatorLayout(context);
            this.addFooterView(listViewLoadingFooter);
        }

        if (showingPrevious) {
            listViewLoadingHeader = new LoadingListViewIndicatorLayout(context);
            this.addHeaderView(listViewLoadingHeader);
        }
    }

    /**
     * initialize the list view by creating and instance of the
     * {@link LoadingMoreScrollListener} and setting the stored instance of the
     * {@link RepliesViewAdapter} to this view
     *
     * @param context
     *            the Android context in which the view is running
     */
    private void init(Context context) {
        jiveConnectionIon = JiveConnectionIon.getInstance(getContext());
        intentUtils = IntentUtils.getInstance(getContext());
        loadingMoreScrollListener = new LoadingMoreScrollListener(this);

        emptyReplyListTextView = new RobotoTextView(context);
        emptyReplyListTextView.setVisibility(GONE);
        emptyReplyListTextView.setGravity(Gravity.CENTER);

        // Called after processAttrs has added any header or footer.
        setAdapter(this.repliesAdapter);

        setEmptyView(emptyReplyListTextView);
        setOnScrollListener(loadingMoreScrollListener);
    }

    /**
     * replace the adapter used by this view
     *
     * @param repliesViewAdapter
     *            the new adapter that should be used by this view
     */
    public void setRepliesAdapter(RepliesViewAdapter repliesViewAdapter) {
        this.repliesAdapter = repliesViewAdapter;
        this.setAdapter(this.repliesAdapter);
    }

    /**
     * if the provided argument is true then the empty list text view will be
     * set to "no_comments"; otherwise it is set to "no_replies"
     *
     * @param isComment
     *            if the objects in this list should be displayed as comments or
     *            replies
     */
    public void setRepliesAreComments(boolean isComment) {
        int resourceId;
        if (isComment) {
            resourceId = R.string.content_no_comments;
        } else {
            resourceId = R.string.content_no_replies;
        }
        emptyReplyListTextView.setText(resourceId);
    }

    public void setShouldLoadPreviousItems(boolean shouldLoadPreviousItems) {
        this.shouldLoadPreviousItems = shouldLoadPreviousItems;
    }

    /**
     * send the items in the provided list to the adapter for this view
     *
     * @param jivePagedList
     *            the list of items to display
     * @param replyApiUrl
     *            url of the reply to select in the list, if any
     */
    public void setReplyList(JivePagedList<JiveContentObject> jivePagedList,
                             String replyApiUrl) {
        int replyCount;
        // A null paged list and a list with null items are both treated as empty.
        List<? extends JiveContentObject> replyList = jivePagedList == null ? null
                : jivePagedList.getItems();
        if (replyList == null) {
            replyCount = 0;
        } else {
            replyCount = replyList.size();
        }

        if (replyCount == 0) {
            // An empty result clears the rows but keeps previousUrl and nextUrl from the last
            // non-empty load.
            this.repliesAdapter.clearList();
        } else {
            updateUrls(jivePagedList, LoadMode.REPLACE);
            this.repliesAdapter.loadItems(jivePagedList, LoadMode.REPLACE);
            if (!TextUtils.isEmpty(replyApiUrl)) {
                // The selection is the reply whose anchor matches replyApiUrl and is set only
                // after the items are loaded into the adapter.
                int position = ContentUtils.indexOfAnchor(jivePagedList,
                        replyApiUrl);
                this.setSelection(position);
            }
        }
    }

    /**
     * @return true if a next url is specified; false otherwise
     */
    public boolean hasLoadNextUrl() {
        return !TextUtils.isEmpty(this.nextUrl);
    }

    /**
     * determine if there is a previous url specified and previous items should
     * be loaded
     *
     * @return true if there is a previous url and indicator; false otherwise
     */
    public boolean hasLoadPreviousUrl() {
        // shouldLoadPreviousItems gates only this check; loadPreviousItems tests just the url.
        return shouldLoadPreviousItems && !TextUtils.isEmpty(previousUrl);
    }

    @Override
    public void showLoadingNextIndicator() {
        if (this.listViewLoadingFooter != null) {
            this.listViewLoadingFooter.showProgress();
        }
    }

    @Override
    public void showLoadingPreviousIndicator() {
        if (this.listViewLoadingHeader != null) {
            this.listViewLoadingHeader.showProgress();
        }
    }

    @Override
    public void loadNextItems() {
        // The flag blocks overlapping requests until completeLoading clears it.
        if (!this.loadingInProgress && !TextUtils.isEmpty(this.nextUrl)) {
            this.loadingInProgress = true;
            this.doLoadMoreReplies(this.nextUrl, LoadMode.APPEND);
        }
    }

    @Override
    public void loadPreviousItems() {
        if (!this.loadingInProgress && !TextUtils.isEmpty(this.previousUrl)) {
            this.loadingInProgress = true;
            this.doLoadMoreReplies(this.previousUrl, LoadMode.PREPEND);
        }
    }

    /**
     * make a request to the Jive server in order to get the next set of replies
     * or comments using the location specified by the urlToLoad parameter
     *
     * @param urlToLoad
     *            location where the next set of replies or comments will be
     *            retrieved
     * @param mode
     *            how the objects should be displayed after they are loaded
     */
    protected void doLoadMoreReplies(String urlToLoad, final LoadMode mode) {
        FutureCallback<JivePagedList<JiveContentObject>> callback = new FutureCallback<JivePagedList<JiveContentObject>>() {
            @Override
            public void onSuccess(@Nullable JivePagedList<JiveContentObject> result) {
                // A null result still reaches completeLoading, so the indicators hide and
                // loadingInProgress is reset.
                if(result != null) {
                    processReplies(result, mode);
                }
                completeLoading();
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                if(throwable instanceof JiveSDKException) {
                    JiveSDKException e = ((JiveSDKException)throwable);
                    JiveLogger.GENERIC_LOGGER.e(getClass().getName(), e, "Failed to get replies");
                    if(getContext() instanceof Activity){
                        Activity activity = ((Activity) getContext());
                        // Pending messages for the activity are cancelled before the failure
                        // message is shown.
                        MessageUtil.cancelMessagesForActivity(activity);
                    }
                    // showError displays getLocalizedMessage, so the failure is wrapped in an
                    // exception carrying the localized text rather than the SDK's own message.
                    showError(new JiveSDKException(getResources().getString(R.string.replies_refresh_failure)));
                }
                completeLoading();
            }
        };

        jiveConnectionIon.getContentReplies(urlToLoad, callback);
    }

    /**
     * used to display a common error message for replies list views
     *
     * @param je
     *            the failure exception
     */
    protected void showError(JiveSDKException je) {
        MessageUtil.makeMessage(getContext(), je.getLocalizedMessage());
    }

    /**
     * stops the loading indicators for loading a new element. This only stops
     * the indicators that were previously showing
     */
    private void completeLoading() {
        // the loading has completed
        loadingInProgress = false;
        // Counts adapter rows only, so header and footer indicators are excluded from the
        // broadcast count.
        int currentReplyCount = this.repliesAdapter.getCount();

        // hide the loading indicator
        if (this.listViewLoadingFooter != null) {
            this.listViewLoadingFooter.hideProgress();
        }

        if (this.listViewLoadingHeader != null) {
            this.listViewLoadingHeader.hideProgress();
        }

        // update the responses / comments count
        getContext().sendBroadcast(
                intentUtils.getReplyCountUpdateIntent(currentReplyCount));
    }

    /**
     * add the new list of replies to the adapter and adjust the selected
     * position of the list according to the load mode
     *
     * @param replyList
     *            the new list of replies or comments that should be added to
     *            the adapter
     */
    private void processReplies(
            JivePagedList<JiveContentObject> replyList, LoadMode mode) {
        updateUrls(replyList, mode);

        // Returns how many rows the load changed; PREPEND uses this to keep the visible row in
        // place.
        int numItemsChanged = this.repliesAdapter.loadItems(replyList, mode);

        if (LoadMode.REPLACE == mode) {
            //scroll right after replies loaded
            this.setSelection(replyList.getItems().size());
        } else if (LoadMode.PREPEND == mode && numItemsChanged > 0) {
            // Rows inserted above push the current row down. For example, at position 3 with 20
            // rows prepended, the selection moves to 23 and the same reply stays on screen.
            this.setSelection( this.loadingMoreScrollListener.getCurrentScrollPosition() + numItemsChanged);
        }
    }

    /**
     * update the previous and next urls by the list and the provided mode
     *
     * @param replyList
     *            the new list of replies used to get potentially the previous
     *            and next urls
     * @param mode
     *            how the urls will be changed and updated
     */
    private void updateUrls(JivePagedList<JiveContentObject> replyList,
                            LoadMode mode) {
        // REPLACE takes both cursors from the new page. PREPEND updates only previousUrl and
        // APPEND only nextUrl, so paging one way keeps the cursor for the other direction.
        if (mode == LoadMode.REPLACE || mode == LoadMode.PREPEND) {
            // set previous url
            this.previousUrl = replyList.getPreviousUrl();
        }

        if (mode == LoadMode.REPLACE || mode == LoadMode.APPEND) {
            // set next url
            this.nextUrl = replyList.getNextUrl();

        }
    }

    public void toggleFullHTML(int position) {
        repliesAdapter.toggleFullHTML(position, this);
    }
}
