/*
 * Supplies people search to the shared search framework. It turns search terms into people queries
 * on the Jive connection and loads further pages by URL. With no user text it falls back to a
 * wildcard query as default content. Each returned person is converted into a JiveChoice for
 * mention lists, and updates are built as PeopleSearchUpdate objects carrying this model.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.models.events.AbstractSearchUpdate;
import com.mirolor.android.mobile.models.events.PeopleSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchPeopleRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PeopleSearchModel extends AbstractSearchModel<PeopleSearchModel, JivePerson> {

    public PeopleSearchModel(@Nonnull final LocalBus localBus, @Nonnull final JiveConnectionIon jiveConnectionIon, @Nonnull final Context androidContext) {

        super(localBus, jiveConnectionIon, androidContext, 1);
    }

    /**
     * Each query requests 25 people per page in the given order; the future and callback handling
     * come from the connection's searchPeople.
     */
    @Nonnull
    @Override
    protected ListenableFuture<JivePagedList<JivePerson>> performSearch(@Nonnull List<String> searchTerms, @Nonnull JiveCoreSortedRequestOptions.Order sortOrder, @Nonnull FutureCallback<JivePagedList<JivePerson>> responseHandler) {

        final JiveCoreSearchPeopleRequestOptions options = new JiveCoreSearchPeopleRequestOptions();

        options.setCount(25);

        options.setOrder(sortOrder);

        options.setSearchTerms(searchTerms);

        return jiveConnectionIon.searchPeople(options, responseHandler);
    }

    /**
     * Loads a further page directly by its URL, without rebuilding search options.
     */
    @Nonnull
    @Override
    protected ListenableFuture<JivePagedList<JivePerson>> performPagedSearch(@Nonnull String url, FutureCallback<JivePagedList<JivePerson>> responseHandler) {

        return jiveConnectionIon.searchPeopleWithPagedUrl(url, responseHandler);
    }

    /**
     * With no user text, runs the normal people search with the single term "*", so default
     * content shares the page size and sort order.
     */
    @Nonnull
    @Override
    protected ListenableFuture<JivePagedList<JivePerson>> getDefaultContent(@Nonnull JiveCoreSortedRequestOptions.Order sortOrder, FutureCallback<JivePagedList<JivePerson>> responseHandler) {

        return performSearch(ImmutableList.of("*"), sortOrder, responseHandler);
    }

    @Nonnull
    @Override
    protected AbstractSearchUpdate<PeopleSearchModel, JivePerson> newAbstractSearchUpdate() {
        return new PeopleSearchUpdate(this);
    }

    /**
     * Returns null unless the person has a type and both self and html resources with non-empty
     * ref URLs, so callers must handle skipped people. Example: a person whose html resource has
     * an empty ref URL yields null. The display name becomes the choice's title and the person's
     * title its subtitle.
     */
    @Nullable
    @Override
    protected JiveChoice getJiveChoice(@Nonnull final JivePerson item) {

        JiveChoice choice = null;

        final ItemType apiType = item.getType();

        if (apiType != null) {

            final JiveResource selfJiveResource = item.getResource("self");

            final JiveResource htmlJiveResource = item.getResource("html");

            if ((selfJiveResource != null) && (htmlJiveResource != null)) {

                final String url = selfJiveResource.getRefUrl();

                final String htmlUrl = htmlJiveResource.getRefUrl();

                if ((!Strings.isNullOrEmpty(url)) && (!Strings.isNullOrEmpty(htmlUrl))) {

                    final String title = item.getDisplayName();

                    final String subtitle = item.getTitle();

                    final String imageUrl = item.getThumbnailUrl();

                    final boolean externalContrib = item.isExternalContributor();

                    choice = new JiveChoice(JiveChoice.Type.CONTENT, apiType, url, htmlUrl, title, subtitle, imageUrl, 0, externalContrib);
                }
            }
        }

        return choice;
    }
}
