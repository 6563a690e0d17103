/*
 * Shows a content item and its replies together in one RepliesListView, filling it in as the base
 * class reports loaded content and loaded replies. onCreateView must run first. It builds the
 * list, hands it the adapter and shows a progress bar. onContentLoaded hides that bar once the
 * content reaches the adapter. Replies go straight into the list along with their anchor URL, and
 * the replies menu action is hidden on this screen.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.InlineRepliesContentViewAdapter;
import com.mirolor.android.mobile.layouts.RepliesListView;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;

public class InlineRepliesContentViewFragment extends ContentViewFragmentBase {
    private ProgressBar loadingProgress;
    private RepliesListView repliesListView;

    /**
     * Created with the fragment rather than the view; since JiveFragment retains instances, this
     * adapter and its content outlive view recreation while the list and progress bar are rebuilt
     * in each onCreateView.
     */
    private final InlineRepliesContentViewAdapter repliesAdapter = new InlineRepliesContentViewAdapter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater
            .inflate(R.layout.inline_replies_content_view_fragment, container, false);
        repliesListView = (RepliesListView) linearLayout.findViewById(R.id.repliesListView);

        // Configures the list to show these entries as replies rather than comments and not to
        // load earlier items.
        repliesListView.setRepliesAreComments(false);
        repliesListView.setShouldLoadPreviousItems(false);
        repliesListView.setRepliesAdapter(repliesAdapter);

        loadingProgress = (ProgressBar) linearLayout.findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.VISIBLE);
        return linearLayout;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_replies);
        // The menu may not contain the replies action, so a missing item is skipped.
        if (item != null)
            item.setVisible(false);
    }

    @Override
    protected void onContentLoaded(JiveContentObject contentObject) {
        setupFollowDialog(contentObject);
        repliesAdapter.setContent(contentObject);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onRepliesLoaded(JivePagedList<JiveContentObject> replies, String anchorUrl,
                                   int totalReplyCount) {
        // The base class handles the replies first, then the list receives them with the anchor
        // URL.
        super.onRepliesLoaded(replies, anchorUrl, totalReplyCount);
        repliesListView.setReplyList(replies, anchorUrl);
    }

    @Override
    public void toggleFullHTML(int itemPosition) {
        // Expanding or collapsing one reply's full HTML is left to the adapter, which is given the
        // list view so it can act on the shown row.
        repliesAdapter.toggleFullHTML(itemPosition, repliesListView);
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        // A null screen type makes shouldLogAnalytics false, so this screen records no analytics
        // on resume.
        return null;
    }
}
