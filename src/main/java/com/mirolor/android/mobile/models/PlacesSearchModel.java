/*
 * Provides place results for the shared search model. When search terms are given it runs a typed
 * place search; otherwise it lists the current user's places through their memberships; each
 * returned place is turned into a JiveChoice for display. Whichever of the two ran last is
 * recorded in currentResultSource, so performPagedSearch follows next-page URLs with the
 * connection call that matches the first page.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.models.events.AbstractSearchUpdate;
import com.mirolor.android.mobile.models.events.PlacesSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreCountRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchPlacesRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PlacesSearchModel extends AbstractSearchModel<PlacesSearchModel, JivePlace> {

    /**
     * Default place types searched by the four-argument constructor. SEARCH_BLOGS_ONLY is another
     * list a caller can pass in its place.
     */
    public static final List<String> SEARCH_PLACES
            = ImmutableList.of("space", "group", "project");

    public static final List<String> SEARCH_BLOGS_ONLY
            = ImmutableList.of("blog");
    /**
     * Each constant sends a next-page URL to the connection call that matches how the first page
     * was fetched: memberships paging or place-search paging.
     */
    protected enum ResultSource {
        MEMBERSHIPS {
            @Override
            public ListenableFuture<JivePagedList<JivePlace>> performPagedSearch(@Nonnull JiveConnectionIon jiveConnectionIon, @Nonnull Context context, @Nonnull String url, FutureCallback<JivePagedList<JivePlace>> responseHandler) {
                return jiveConnectionIon.getPagedUserPlacesViaMemberships(url, responseHandler);
            }
        },
        SEARCH {
            @Override
            public ListenableFuture<JivePagedList<JivePlace>> performPagedSearch(@Nonnull JiveConnectionIon jiveConnectionIon, @Nonnull Context context, @Nonnull String url, FutureCallback<JivePagedList<JivePlace>> responseHandler) {
                return jiveConnectionIon.searchPlacesWithPagedUrl(url, responseHandler);
            }
        };

        public abstract ListenableFuture<JivePagedList<JivePlace>> performPagedSearch(@Nonnull JiveConnectionIon jiveConnectionIon, @Nonnull Context context, @Nonnull String url, FutureCallback<JivePagedList<JivePlace>> responseHandler);
    }

    /**
     * Passed unchanged to every typed search as the types filter.
     */
    private final List<String> placeTypes;
    private final UserCache userCache;
    /**
     * Written by performSearch and getDefaultContent before each request, and read by
     * performPagedSearch when the next page is requested.
     */
    private ResultSource currentResultSource;

    public PlacesSearchModel(@Nonnull LocalBus localBus,
                             @Nonnull JiveConnectionIon jiveConnectionIon,
                             @Nonnull Context context,
                             @Nonnull UserCache userCache) {
        this(localBus, jiveConnectionIon, context, SEARCH_PLACES, userCache);
    }

    public PlacesSearchModel(@Nonnull LocalBus localBus,
                             @Nonnull JiveConnectionIon jiveConnectionIon,
                             @Nonnull Context context,
                             List<String> placeTypes,
                             @Nonnull UserCache userCache) {
        super(localBus, jiveConnectionIon, context, 1);
        this.placeTypes = placeTypes;
        this.userCache = userCache;
    }

    @Override
    @Nonnull
    protected ListenableFuture<JivePagedList<JivePlace>> performSearch(@Nonnull List<String> searchTerms,
                                                                       @Nonnull JiveCoreSortedRequestOptions.Order sortOrder,
                                                                       @Nonnull FutureCallback<JivePagedList<JivePlace>> responseHandler) {
        final JiveCoreSearchPlacesRequestOptions options = new JiveCoreSearchPlacesRequestOptions();
        // Requests 25 places per page. The terms, sort order and type filter all go into this
        // single request.
        options.setCount(25);
        options.setSearchTerms(searchTerms);
        options.setOrder(sortOrder);
        options.setTypes(placeTypes);

        // Recording the source here makes later pages go through searchPlacesWithPagedUrl.
        currentResultSource = ResultSource.SEARCH;

        return jiveConnectionIon.searchPlaces(options, responseHandler);
    }

    @Override
    @Nonnull
    protected ListenableFuture<JivePagedList<JivePlace>> performPagedSearch(@Nonnull String url,
                                                                            FutureCallback<JivePagedList<JivePlace>> responseHandler) {
        // Dispatches to the constant recorded by the most recent first-page request.
        return currentResultSource.performPagedSearch(jiveConnectionIon, context, url, responseHandler);
    }

    @Override
    @Nonnull
    protected ListenableFuture<JivePagedList<JivePlace>> getDefaultContent(@Nonnull JiveCoreSortedRequestOptions.Order sortOrder,
            FutureCallback<JivePagedList<JivePlace>> responseHandler) {
        // The membership listing uses the cached user's id. With no cached user, the request is
        // made with id 0.
        final JivePerson mePerson = userCache.getUser();
        final long userId = mePerson != null ? mePerson.getId() : 0;

        JiveCoreCountRequestOptions options = new JiveCoreCountRequestOptions();
        options.setCount(25);

        // Recording MEMBERSHIPS makes paging use getPagedUserPlacesViaMemberships.
        currentResultSource = ResultSource.MEMBERSHIPS;

        return jiveConnectionIon.getUserPlacesViaMemberships(userId, options, responseHandler);
    }

    @Nonnull
    @Override
    protected AbstractSearchUpdate<PlacesSearchModel, JivePlace> newAbstractSearchUpdate() {
        return new PlacesSearchUpdate(this);
    }

    @Nullable
    @Override
    protected JiveChoice getJiveChoice(@Nonnull JivePlace item) {
        final ItemType apiType = item.getType();
        if (apiType == null) {
            return null;
        }
        final JiveResource selfJiveResource = item.getResource("self");
        final JiveResource htmlJiveResource = item.getResource("html");
        if (selfJiveResource == null || htmlJiveResource == null) {
            return null;
        }
        final String url = selfJiveResource.getRefUrl();
        final String htmlUrl = htmlJiveResource.getRefUrl();
        if (Strings.isNullOrEmpty(url) || Strings.isNullOrEmpty(htmlUrl)) {
            return null;
        }
        final String title = item.getName();
        final int memberCount = item.getMemberCount();
        // The count selects the plural form and also fills it in. Example: a memberCount of 3
        // picks the form for 3 and formats it with 3.
        final String subtitle = context.getResources()
                                       .getQuantityString(R.plurals.change_visibility_member_count_format,
                                                          memberCount,
                                                          memberCount);
        final JiveResource avatarResource = item.getResource("avatar");
        final String imageUrl;
        if (avatarResource == null) {
            imageUrl = null;
        } else {
            imageUrl = avatarResource.getRefUrl();
        }

        final boolean externallyVisible = item.isVisibleToExternalContributors();

        return new JiveChoice(JiveChoice.Type.CONTENT,
                              apiType,
                              url,
                              htmlUrl,
                              title,
                              subtitle,
                              imageUrl,
                              0,
                              externallyVisible);
    }
}
