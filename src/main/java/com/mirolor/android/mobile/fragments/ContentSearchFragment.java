/*
 * Searches content objects in two tabs, all content and content the user authored, each backed by
 * a ContentSearchModel built for its tab tag. The SearchFragment base asks this class for its
 * tabs, models, menu, hint and default sort order. Result updates arrive on the event bus through
 * updateContentSearch and are handed back to the base through searchModelDidUpdate. A tapped
 * result goes to a DefaultContentListObserver made in onAttach, and a nested adapter draws each
 * row through ContentAdapterUtils.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.ContentAdapterUtils;
import com.mirolor.android.mobile.adapters.SearchResultsListAdapter;
import com.mirolor.android.mobile.layouts.ContentListItemView;
import com.mirolor.android.mobile.models.ContentSearchModel;
import com.mirolor.android.mobile.models.events.ContentSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.DefaultContentListObserver;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * A fragment which displays the results of a search over content objects (announcements, blog posts,
 * discussions, documents, polls, videos, etc.).
 */
public class ContentSearchFragment extends SearchFragment<JiveContentObject> {
    /**
     * These tags link each tab built in getSearchTabs to the model chosen for it in
     * getSearchModel.
     */
    public static String SEARCH_TAB_ALL_TAG = "searchTabAll";
    public static String SEARCH_TAB_AUTHORED_TAG = "searchTabAuthored";

    private DefaultContentListObserver defaultContentActivityObserver;

    @SuppressWarnings("unused")
    @Subscribe
    public void updateContentSearch(ContentSearchUpdate contentSearchUpdate) {
        searchModelDidUpdate(contentSearchUpdate.model);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Made here because it needs the activity; onItemClicked sends every tapped result to it.
        defaultContentActivityObserver = new DefaultContentListObserver(activity);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.content_search_title);
    }

    @Override
    protected ContentSearchModel getSearchModel(String tag) {

        ContentSearchModel searchModel;
        // Only an exact match with the all tag builds the model with true. Any other tag,
        // including null or the authored tag, builds the model with false.
        if (SEARCH_TAB_ALL_TAG.equals(tag)) {
            searchModel = new ContentSearchModel(localBus, jiveConnectionIon, getActivity(), userCache, true);
        } else {
            // Authored
            searchModel = new ContentSearchModel(localBus, jiveConnectionIon, getActivity(), userCache, false);
        }

        return searchModel;
    }

    @Override
    protected JiveCoreSortedRequestOptions.Order getDefaultSortOrder() {
        // New searches list the most recently active content first.
        return JiveCoreSortedRequestOptions.Order.LATEST_ACTIVITY_DESC;
    }

    @Override
    protected int getSearchMenuResource() {
        return R.menu.content_search;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.content_search_hint);
    }

    @Override
    protected void onItemClicked(SearchResultsListAdapter<JiveContentObject> adapter, int position) {
        JiveContentObject contentObject = adapter.getItem(position);
        defaultContentActivityObserver.itemClicked(contentObject);
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return AnalyticsUtils.ScreenType.SEARCH_CONTENT;
    }

    @Override
    protected List<SearchTab> getSearchTabs() {
        SearchFragment.SearchTab allTab = new SearchTab(getString(R.string.content_search_tab_title_all), SEARCH_TAB_ALL_TAG);
        SearchFragment.SearchTab authored = new SearchTab(getString(R.string.content_search_tab_title_authored), SEARCH_TAB_AUTHORED_TAG);
        // The list order sets the tab order: All comes first, then Authored.
        return ImmutableList.of(allTab, authored);
    }

    @Override
    protected SearchResultsListAdapter<JiveContentObject> getSearchResultsListAdapter() {
        return new ResultsListAdapter(getActivity());
    }


    /**
     * Static, so the adapter holds no reference to the fragment; it gets only the context it needs
     * for ContentAdapterUtils.
     */
    private static class ResultsListAdapter extends SearchResultsListAdapter<JiveContentObject> {

        ContentAdapterUtils contentAdapterUtils;

        public ResultsListAdapter(Context context) {
            contentAdapterUtils = new ContentAdapterUtils(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JiveContentObject contentObject = getItem(position);
            // A recycled convertView is cast to ContentListItemView, so any view this adapter
            // reuses must be of that type or null.
            return contentAdapterUtils.getView(contentObject, true, (ContentListItemView) convertView, parent);
        }
    }
}
