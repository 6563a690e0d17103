/*
 * Searches and lists content by overriding the hooks of AbstractSearchModel. performSearch sends
 * search terms, getDefaultContent fetches content without terms, and performPagedSearch follows a
 * page URL; all three return the connection's future and pass responseHandler through to it. When
 * fetchAll is false, both first-page requests are limited to the signed-in user's content using
 * the self URL from userCache. getJiveChoice then maps each returned item to a JiveChoice, or to
 * null when the item lacks what a choice needs.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.text.Html;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.models.events.AbstractSearchUpdate;
import com.mirolor.android.mobile.models.events.ContentSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreContentRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchContentRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.ImmutableUtils;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.JiveSummaryObject;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContentSearchModel extends AbstractSearchModel<ContentSearchModel, JiveContentObject> {

    /**
     * Source of the signed-in user's self URL for the author filter.
     */
    private final UserCache userCache;
    /**
     * When true, the first-page requests carry no author filter.
     */
    private final boolean fetchAll;

    public ContentSearchModel(@Nonnull LocalBus localBus,
                              @Nonnull JiveConnectionIon jiveConnectionIon,
                              @Nonnull Context context,
                              @Nonnull UserCache userCache,
                              boolean fetchAll) {
        super(localBus, jiveConnectionIon, context, 1);
        this.userCache = userCache;
        this.fetchAll = fetchAll;
    }

    @Override
    @Nonnull
    protected ListenableFuture<JivePagedList<JiveContentObject>> performSearch(@Nonnull List<String> searchTerms,
                                                                               @Nonnull JiveCoreSortedRequestOptions.Order sortOrder,
                                                                               @Nonnull FutureCallback<JivePagedList<JiveContentObject>> responseHandler) {
        JiveCoreSearchContentRequestOptions options = new JiveCoreSearchContentRequestOptions();
        // Asks for 25 results per page; further pages come through performPagedSearch.
        options.setCount(25);
        options.setSearchTerms(searchTerms);
        // Limits the response to these fields; getJiveChoice reads the type, subject and parent
        // place from among them.
        options.setFields(new ArrayList<String>() {{
            this.add("subject");
            this.add("type");
            this.add("parentContent");
            this.add("parentPlace");
            this.add("author");
            this.add("published");
            this.add("updated");
            this.add("discussion");
            this.add("rootURI");
            this.add("rootType");
        }});
        // search every searchable type except discussions
        List<String> contentTypesToRetrieve = (new ImmutableUtils()).remove(TypeUtils.getSearchableTypes(), "discussion").asList();
        options.setTypes(contentTypesToRetrieve);
        options.setCollapsed(true);
        options.setOrder(sortOrder);

        // With no cached self URL the author filter is left off, so the search covers all authors
        // just as fetchAll does.
        if (! fetchAll) {
            String userSelfUrl = userCache.getUserSelfUrl();
            if (userSelfUrl != null) {
                options.setAuthorSelfUrls(ImmutableList.of(userSelfUrl));
            }
        }

        return jiveConnectionIon.searchContent(options, responseHandler);
    }

    @Override
    @Nonnull
    protected ListenableFuture<JivePagedList<JiveContentObject>> performPagedSearch(@Nonnull String url,
                                                                                    FutureCallback<JivePagedList<JiveContentObject>> responseHandler) {
        // Fetches a further page from url with no new options; fetchAll and the author filter are
        // not reapplied here.
        return jiveConnectionIon.searchContentWithPagedUrl(url, responseHandler);
    }

    @Override
    @Nonnull
    protected ListenableFuture<JivePagedList<JiveContentObject>> getDefaultContent(@Nonnull JiveCoreSortedRequestOptions.Order sortOrder,
                                                                                   FutureCallback<JivePagedList<JiveContentObject>> responseHandler) {
        // Mirrors performSearch without search terms or collapsing, calling the paged content
        // request instead of the search request.
        JiveCoreContentRequestOptions options = new JiveCoreContentRequestOptions();
        options.setCount(25);
        options.setFields(new ArrayList<String>() {{
            this.add("subject");
            this.add("type");
            this.add("parentContent");
            this.add("parentPlace");
            this.add("author");
            this.add("published");
            this.add("updated");
            this.add("discussion");
            this.add("rootURI");
            this.add("rootType");
        }});
        // fetch every searchable type except direct messages
        ImmutableSet<String> contentTypesToRetrieve = (new ImmutableUtils()).remove(TypeUtils.getSearchableTypes(), "dm");
        options.setTypes(contentTypesToRetrieve.asList());
        options.setOrder(sortOrder);

        // Same author restriction as in performSearch, with the same fallback when the self URL is
        // null.
        if (! fetchAll) {
            String userSelfUrl = userCache.getUserSelfUrl();
            if (userSelfUrl != null) {
                options.setAuthorSelfUrls(ImmutableList.of(userSelfUrl));
            }
        }

        return jiveConnectionIon.getPagedContentWithOptions(options, responseHandler);
    }

    @Nonnull
    @Override
    protected AbstractSearchUpdate<ContentSearchModel, JiveContentObject> newAbstractSearchUpdate() {
        // Supplies the ContentSearchUpdate bound to this model for the base class.
        return new ContentSearchUpdate(this);
    }

    @Override
    @Nullable
    protected JiveChoice getJiveChoice(@Nonnull JiveContentObject item) {
        JiveChoice jiveChoice = null;
        ItemType apiType = item.getType();

        // An item becomes a choice only if it has a type and both self and html links with
        // non-empty URLs; any missing piece leaves the result null.
        if (apiType != null) {
            JiveResource selfJiveResource = item.getResource("self");
            JiveResource htmlJiveResource = item.getResource("html");

            if (selfJiveResource != null && htmlJiveResource != null) {
                String url = selfJiveResource.getRefUrl();
                String htmlUrl = htmlJiveResource.getRefUrl();

                if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(htmlUrl)) {
                    String htmlEscapedSubject = item.getSubject();
                    // The subject arrives HTML-escaped and is decoded for display, for example
                    // "&amp;" becomes "&".
                    String title = Html.fromHtml(htmlEscapedSubject).toString();
                    // the parent place's name is used as the subtitle, if there is one
                    JiveSummaryObject parentPlaceSummaryObject = item.getParentPlace();

                    // Items without a parent place get a null subtitle.
                    String subtitle = parentPlaceSummaryObject == null
                            ? null
                            : parentPlaceSummaryObject.getName();

                    boolean externallyVisible = item.isVisibleToExternalContributors();

                    // The url argument takes the API self link and htmlUrl the web page link;
                    // externallyVisible is copied straight from the item.
                    jiveChoice = new JiveChoice(JiveChoice.Type.CONTENT,
                            apiType,
                            url,
                            htmlUrl,
                            title,
                            subtitle,
                            null,
                            0,
                            externallyVisible);
                }
            }
        }

        return jiveChoice;
    }

    public boolean isFetchAll () {
        return fetchAll;
    }
}
