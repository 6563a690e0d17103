/*
 * Specialises the generic search screen for people. It supplies a PeopleSearchModel, menu, hint,
 * title, a single tab and a first-name ascending default sort, and draws results with its own list
 * adapter. Updated results arrive as PeopleSearchUpdate events and are passed to
 * searchModelDidUpdate. Tapping a row broadcasts an intent to open that person's profile.
 */
package com.mirolor.android.mobile.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.SearchResultsListAdapter;
import com.mirolor.android.mobile.layouts.PeopleSearchResultListItemView;
import com.mirolor.android.mobile.models.PeopleSearchModel;
import com.mirolor.android.mobile.models.events.PeopleSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.sdk.api.JivePerson;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PeopleSearchFragment extends SearchFragment<JivePerson> {

    /**
     * Otto delivers PeopleSearchUpdate events here; each one hands its model to the base class's
     * update path.
     */
    @Subscribe
    public void updatePeopleSearch(PeopleSearchUpdate event) {
        searchModelDidUpdate(event.model);
    }

    @Override
    public String getTitle() {
        return getString(R.string.people_search_title);
    }

    @Override
    public PeopleSearchModel getSearchModel(String streamTag) {
        // streamTag is ignored and a fresh model is built on every call, wired to the local bus
        // and the connection.
        return new PeopleSearchModel(localBus, jiveConnectionIon, getActivity());
    }

    @Override
    protected int getSearchMenuResource() {
        return R.menu.people_search;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.people_search_hint);
    }

    @Override
    protected List<SearchTab> getSearchTabs() {
        // Exactly one tab, with a one-space label and a null second argument.
        return ImmutableList.of(new SearchTab(" ", null));
    }

    @Override
    protected JiveCoreSortedRequestOptions.Order getDefaultSortOrder() {
        // Default order sorts results by first name, ascending.
        return JiveCoreSortedRequestOptions.Order.FIRST_NAME_ASC;
    }

    @Override
    protected void onItemClicked(SearchResultsListAdapter<JivePerson> adapter, int position) {
        JivePerson person = adapter.getItem(position);
        // The profile is addressed by the ref URL of the person's "self" resource and opened
        // through a broadcast rather than a direct activity start.
        getActivity().sendBroadcast(intentUtils.getViewProfileIntent(
                person.getResource("self").getRefUrl()));
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return AnalyticsUtils.ScreenType.SEARCH_PEOPLE;
    }

    @Override
    public SearchResultsListAdapter<JivePerson> getSearchResultsListAdapter() {
        return new ResultsListAdapter(getActivity());
    }

    /**
     * Static, so it holds no reference to the fragment; the avatar size and AvatarUtils are read
     * once from the context at construction.
     */
    private static class ResultsListAdapter extends SearchResultsListAdapter<JivePerson> {
        private final int avatarSize;
        private final AvatarUtils avatarUtils;

        public ResultsListAdapter(Context context) {
            avatarSize = context.getResources().getDimensionPixelSize(R.dimen
                    .jive_large_avatar_size);
            avatarUtils = AvatarUtils.getInstance(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and creates a new item view only when
            // convertView is null.
            PeopleSearchResultListItemView peopleSearchResultListItemView = (PeopleSearchResultListItemView) convertView;
            if (peopleSearchResultListItemView == null) {
                peopleSearchResultListItemView = new PeopleSearchResultListItemView(parent
                        .getContext());
            }
            JivePerson jivePerson = getItem(position);
            TextView nameView = peopleSearchResultListItemView.getTitleTextView();
            nameView.setText(jivePerson.getDisplayName());
            TextView summaryView = peopleSearchResultListItemView.getSubtitleTextView();
            summaryView.setText(jivePerson.getTitle());
            ImageView avatarView = peopleSearchResultListItemView.getImageView();

            // Avatars are loaded at the large avatar dimension in pixels, the same size for every
            // row.
            avatarUtils.loadAvatarIntoView(jivePerson.getAvatarUrl(),
                    avatarView, avatarSize);
            // Marks the row when the person is an external contributor.
            peopleSearchResultListItemView.setExternallyVisible(jivePerson.isExternalContributor());
            return peopleSearchResultListItemView;
        }
    }
}
