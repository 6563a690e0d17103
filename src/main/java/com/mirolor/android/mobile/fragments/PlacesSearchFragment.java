/*
 * Provides the place-search screen by filling in the hooks of the generic SearchFragment for
 * JivePlace results. Each page gets a PlacesSearchModel built from the base class's bus,
 * connection and user cache. When a model posts a PlacesSearchUpdate on that bus,
 * updatePlaceSearch hands the model back to the base class so the matching list refreshes. Only
 * one blank-titled tab is offered, so the base class hides the tab strip. Rows show name,
 * description, an avatar or type icon and an external-visibility flag, and tapping a row
 * broadcasts an intent to view that place.
 */
package com.mirolor.android.mobile.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.SearchResultsListAdapter;
import com.mirolor.android.mobile.images.transformations.PrettyBitmapTransformation;
import com.mirolor.android.mobile.layouts.PlacesSearchResultListItemView;
import com.mirolor.android.mobile.models.AbstractSearchModel;
import com.mirolor.android.mobile.models.PlacesSearchModel;
import com.mirolor.android.mobile.models.events.PlacesSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.ObjectTypeIconMapper;
import com.mirolor.android.sdk.api.JivePlace;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PlacesSearchFragment extends SearchFragment<JivePlace>{
    /**
     * Otto delivers this only while the fragment is registered on localBus, which the base class
     * does from onResume until onPause; the update's model is then matched by identity against
     * each page's model.
     */
    @Subscribe
    public void updatePlaceSearch(PlacesSearchUpdate update) {
        searchModelDidUpdate(update.model);
    }

    protected int getSearchMenuResource() {
        return R.menu.place_search;
    }

    @Override
    public String getTitle() {
        return getString(R.string.place_search_title);
    }

    protected String getSearchHint() {
        return getString(R.string.place_search_hint);
    }

    protected List<SearchTab> getSearchTabs() {
        // A single tab titled with one space and a null tag; with exactly one tab the base class
        // hides the tab strip, and the null tag is what reaches getSearchModel.
        return ImmutableList.of(new SearchTab(" ", null));
    }

    protected AbstractSearchModel<?, JivePlace> getSearchModel(String tag) {
        // The tag is ignored, so every page gets the same kind of model; wiring it to this
        // fragment's localBus is what routes its PlacesSearchUpdate events to updatePlaceSearch.
        return new PlacesSearchModel(localBus, jiveConnectionIon, getActivity(), userCache);
    }

    @Override
    protected void onItemClicked(SearchResultsListAdapter<JivePlace> searchResultsListAdapter, int position) {
        JivePlace place = searchResultsListAdapter.getItem(position);
        // The place's "self" resource URL identifies it for the view-place intent, which is sent
        // as a broadcast rather than started directly.
        getActivity().sendBroadcast(intentUtils.getViewPlaceIntent(place.getResource("self").getRefUrl()));
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return AnalyticsUtils.ScreenType.SEARCH_PLACES;
    }

    @Override
    protected SearchResultsListAdapter<JivePlace> getSearchResultsListAdapter() {
        return new ResultsListAdapter(getActivity());
    }

    protected JiveCoreSortedRequestOptions.Order getDefaultSortOrder() {
        return JiveCoreSortedRequestOptions.Order.RELEVANCE_DESC;
    }

    /**
     * Static, so it holds no reference to the fragment; its helpers and sizes are built once per
     * adapter from the context given at construction.
     */
    private static class ResultsListAdapter extends SearchResultsListAdapter<JivePlace> {
        private final ObjectTypeIconMapper objectTypeIconMapper = ObjectTypeIconMapper.SINGLETON;
        private final ImageUtils imageUtils;
        private final AvatarUtils avatarUtils;
        private final int avatarSize;
        private PrettyBitmapTransformation prettyBitmapTransformation;

        public ResultsListAdapter(Context context) {
            imageUtils = new ImageUtils(context);
            avatarUtils = AvatarUtils.getInstance(context);
            // The same pixel size drives both avatar loading and the fallback icon transformation,
            // so both kinds of image come out the same size.
            avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size);
            prettyBitmapTransformation = new PrettyBitmapTransformation(imageUtils, avatarSize);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is either a recycled row of this type or null when a new row must be
            // built; name, summary, image and visibility are all set again below, so no data from
            // a previously bound place remains.
            PlacesSearchResultListItemView myView = (PlacesSearchResultListItemView) convertView;
            Context context = parent.getContext();

            if (myView == null) {
                myView = new PlacesSearchResultListItemView(context);
            }

            JivePlace jivePlace = getItem(position);

            // Set the name
            TextView nameView = myView.getTitleTextView();
            nameView.setText(jivePlace.getName());

            // Set the summary
            TextView summamaryView = myView.getSubtitleTextView();
            summamaryView.setText(jivePlace.getDescription());

            // Set the avatar
            ImageView avatarView = myView.getImageView();
            // Places with an "avatar" resource load its URL at avatarSize; without one the type
            // icon is used.
            if (jivePlace.getResource("avatar") != null) {
                avatarUtils.loadAvatarIntoView(jivePlace.getResource("avatar").getRefUrl(), avatarView, avatarSize);
            } else {
                // No avatar, so fall back to the icon for the place's object type
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), objectTypeIconMapper.getResourceForObjectType(jivePlace.getType()));
                // The type icon is decoded from resources on every bind and passed through the
                // transformation sized to avatarSize.
                avatarView.setImageBitmap(prettyBitmapTransformation.transform(bm));
            }

            // Set on every bind so a recycled row never keeps the previous place's flag.
            myView.setExternallyVisible(jivePlace.isVisibleToExternalContributors());

            return myView;
        }
    }
}
