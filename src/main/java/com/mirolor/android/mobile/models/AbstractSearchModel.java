package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.events.AbstractSearchUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.UiState;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A model layer that gets search results and vends them to the view layer, posting updates on the
 * {@link com.mirolor.android.mobile.LocalBus}.
 * <p/>
 * This model is a state machine.  Each user action is delegated to the current
 * {@link AbstractSearchModelUiState}, which may move the model into another state.
 *
 * @param <M> The inheriting class type - in order for the {@link com.mirolor.android.mobile.models.events.AbstractSearchUpdate}
 *            to make sense, the model has to return itself to get more information about how to render.
 * @param <T> The Jive model type we're searching
 */
public abstract class AbstractSearchModel<M extends AbstractSearchModel<M, T>, T extends JiveObject> {
    /**
     * getClass() yields the runtime subclass, so log lines carry the concrete model's name.
     */
    private final String TAG = getClass().getName();

    @Nonnull
    protected final JiveConnectionIon jiveConnectionIon;
    @Nonnull
    protected final Context context;
    @Nonnull
    private final LocalBus localBus;
    @Nonnull
    protected AbstractSearchModelUiState uiState;

    private final int minimumSearchTextLength;

    /**
     * Constructor
     *
     * @param localBus                 The Model View binder
     * @param jiveConnectionIon        The instance of {@link com.mirolor.android.sdk.api.JiveConnectionIon}
     * @param context                  The Application Context
     * @param minimumSearchTextLength  The number of characters that is required before a search is run
     */
    protected AbstractSearchModel(@Nonnull LocalBus localBus,
                                  @Nonnull JiveConnectionIon jiveConnectionIon,
                                  @Nonnull Context context,
                                  int minimumSearchTextLength) {
        this.localBus = localBus;
        this.jiveConnectionIon = jiveConnectionIon;
        this.context = context;
        this.minimumSearchTextLength = minimumSearchTextLength;
        // Assigned directly rather than through a state change, so no update is posted while the
        // model is still being constructed.
        this.uiState = new TooShortUiState("");
    }

    /**
     * Let's the views know whether or not there's a search in progress to indicate the same.
     * @return  true if the current state reports a search in progress.
     *
     */
    public boolean isSearching() {
        // Calls uiState.isSearching()
        return uiState.isSearching();
    }

    /**
     * The underlying search text
     * @return  Search text
     */
    public String getSearchText() {
        // Returns empty text after any cancel, because every cancel path ends in
        // TooShortUiState("").
        return uiState.searchText;
    }

    /**
     * Calls {@link AbstractSearchModel#doDefaultSearch(JiveCoreSortedRequestOptions.Order)} with relevance
     * selected as the Order parameter
     *
     * @return a future paged list of choices
     */
    public ListenableFuture<JivePagedList<T>> doDefaultSearch() {
        return doDefaultSearch(JiveCoreSortedRequestOptions.Order.RELEVANCE_DESC);
    }

    /**
     * Delegates to {@link AbstractSearchModelUiState} and performs a call through {@link AbstractSearchModel#getDefaultContent}
     * Return's a future paged list of a type defined by the subclass.
     *
     * @param sortOrder The type of sorting to use when fetching the FutureList
     * @return  A Future Paged List of the generic type that represents the return results of the SDK search
     */
    public ListenableFuture<JivePagedList<T>> doDefaultSearch(@Nonnull JiveCoreSortedRequestOptions.Order sortOrder) {
        return uiState.doDefaultSearch(sortOrder);
    }

    /**
     * Entry point for all types of search requests.  Constructs a search with RELEVANCE Sorting
     *
     * @param searchText  The full search string
     * @return  A Future Paged List of the generic type that represents the return results of the SDK search
     */
    public ListenableFuture<JivePagedList<T>> search(@Nonnull String searchText) {
        return search(searchText, JiveCoreSortedRequestOptions.Order.RELEVANCE_DESC);
    }

    /**
     * The main entry search point.  The search text is split on whitespace into search terms that are passed to
     * {@link #performSearch}.  If the length of the search text is less than the minimum amount set by the subclass,
     * no search is run and null is returned.
     *
     * @param searchText                 The full search string
     * @param sortOrder                  The type of sorting to use when fetching the FutureList
     * @return                           A Future Paged List of the generic type that represents the return results of the SDK search
     */
    public ListenableFuture<JivePagedList<T>> search(@Nonnull String searchText,
            @Nonnull JiveCoreSortedRequestOptions.Order sortOrder) {

        // Returns null when the text is shorter than the minimum, because TooShortUiState has no
        // future. It throws when called during a running search or page fetch.
        ListenableFuture<JivePagedList<T>> itemsPagedListFuture = uiState.search(searchText, sortOrder);
        return itemsPagedListFuture;
    }

    /**
     * Delegates to {@link AbstractSearchModelUiState} to cancel the search when it's cancellable
     */
    public void cancel() {
        // Cancelling is a no-op before any search and clears finished results. It throws if
        // cancellation is already under way.
        uiState.cancel();
    }

    /**
     * Returns the Paged List of items held by the current state.  Returns null if no search has finished yet, while
     * a first search is being performed and if a search failed; otherwise returns a PagedList of
     * type {@link com.mirolor.android.sdk.api.JiveObject <T>}
     *
     * @return a JivePagedList of type T
     */
    @Nullable
    public JivePagedList<T> getItemsPagedList() {
        return uiState.getItemsPagedList();
    }

    /**
     * Convert the items of the current paged list to {@link com.mirolor.android.mobile.models.JiveChoice}s,
     * skipping items that have no choice.
     * 
     * @return  A list of JiveChoices for the view on the other side of this model, or null if there is no paged list
     */
    @Nullable
    public List<JiveChoice> getItemsAsJiveChoices() {
        // This is null in every state without a list: before any search, while a first search or
        // default fetch runs, during cancellation, and after a failure.
        JivePagedList<T> itemsPagedList = getItemsPagedList();
        ImmutableList<JiveChoice> list;
        if (itemsPagedList == null) {
            list = null;
        } else {
            ImmutableList.Builder<JiveChoice> jiveChoicesImmutableListBuilder = ImmutableList.builder();
            for (T item : itemsPagedList.getItems()) {
                JiveChoice jiveChoice = getJiveChoice(item);
                // Items the subclass cannot convert are skipped with a warning. If every item is
                // skipped, the result is an empty list rather than null.
                if (jiveChoice == null) {
                    JiveLogger.GENERIC_LOGGER.w(TAG, "null JiveChoice for item: %s", item);
                    continue;
                }
                jiveChoicesImmutableListBuilder.add(jiveChoice);
            }
            // The built list is immutable, so the view cannot change it.
            list = jiveChoicesImmutableListBuilder.build();
        }
        return list;
    }

    /**
     * Returns how the current results were loaded.
     *
     * @return the loadmode that is set at {@link com.mirolor.android.mobile.models.AbstractSearchModel.LoadMode}
     */
    @Nullable
    public LoadMode getLoadMode() {
        // This throws in states that hold no results, such as before any search or while a first
        // search runs.
        return uiState.getLoadMode();
    }

    /**
     * Returns true if a paged list has a next url in the paged results; otherwise false
     */
    public boolean hasNextItems() {
        return uiState.hasNextItems();
    }

    /**
     * Returns true if a paged list has a previous url in the paged results; otherwise false
     */
    public boolean hasPreviousItems() {
        return uiState.hasPreviousItems();
    }

    /**
     * Delegates to {@link AbstractSearchModel.AbstractSearchModelUiState}, which starts the process of paging down the
     * list of returned search results.
     */
    public void loadNextPage() {
        // This throws in every state except SearchFinishedUiState.
        uiState.loadNextItems();
    }

    /**
     * Delegates to {@link AbstractSearchModel.AbstractSearchModelUiState}, which starts the process of paging up the
     * list of returned search results.
     */
    public void loadPreviousPage() {
        uiState.loadPreviousItems();
    }

    /**
     * Will return an {@link com.mirolor.android.sdk.api.exceptions.JiveSDKException} if results failed to be returned; otherwise
     * null
     *
     * @return an SDKException or null
     */
    @Nullable
    public JiveSDKException getSDKException() {
        // This is non-null only in SearchFinishedUiState after a failed search or page fetch.
        return uiState.getSDKException();
    }

    /**
     * Overridden by the subclasses in order to provide potential results for a search term.
     *
     * @param searchTerms            The search text split on whitespace
     * @param sortOrder              The type of sorting of the results
     * @param futureListCallback     The callback notified with the results
     * @return                       A Future Paged List of the generic type that represents the return results of the SDK search
     */
    @Nonnull
    protected abstract ListenableFuture<JivePagedList<T>> performSearch(
            @Nonnull List<String> searchTerms,
            @Nonnull JiveCoreSortedRequestOptions.Order sortOrder,
            @Nonnull FutureCallback<JivePagedList<T>> futureListCallback);

    /**
     * Overridden by the subclasses in order to load another page of results.
     *
     * @param url                    The full path to the API call
     * @param futureListCallback     The callback notified with the results
     * @return                       A Future Paged List of the generic type that represents the return results of the SDK search
     */
    @Nonnull
    protected abstract ListenableFuture<JivePagedList<T>> performPagedSearch(
            @Nonnull String url,
            FutureCallback<JivePagedList<T>> futureListCallback);

    /**
     * When implmented returns a future list that has no search text.
     *
     * @param sortOrder             The type of sorting
     * @param futureListCallback    The callback notified with the results
     * @return                      A Future list of a type defined by the sub type of the model
     */
    @Nonnull
    protected abstract ListenableFuture<JivePagedList<T>> getDefaultContent(
            @Nonnull JiveCoreSortedRequestOptions.Order sortOrder,
            FutureCallback<JivePagedList<T>> futureListCallback);

    /**
     * Defines a subclass specific update event that will get displayed through the use of the 
     * {@link com.mirolor.android.mobile.models.events.AbstractSearchUpdate}
     *
     * @return           A child instance of the abstract update
     */
    @Nonnull
    protected abstract AbstractSearchUpdate<M, T> newAbstractSearchUpdate();

    /**
     * Convert the type T JiveObject returned from a search into a Choice to be shown in the view
     *
     * @param item         The type of object the subclass represents
     * @return             A representation of the object used for the list of choices
     */
    @Nullable
    protected abstract JiveChoice getJiveChoice(@Nonnull T item);

    /**
     * The base state of the search state machine.  Stores itself as the model's current state when changed to.
     */
    protected abstract class AbstractSearchModelUiState extends UiState<AbstractSearchModelUiState> {
        /**
         * This is carried into each following state. Cancelling resets it to empty text.
         */
        protected final String searchText;

        protected AbstractSearchModelUiState(String searchText) {
            // The holder reads and writes the model's uiState field. This is how a state change
            // swaps the model's current state.
            super(new UiStateHolder<AbstractSearchModelUiState>() {
                @Override
                public AbstractSearchModelUiState getUiState() {
                    return uiState;
                }

                @Override
                public void setUiState(@Nonnull AbstractSearchModelUiState uiState) {
                    // The explicit outer qualifier is required because the parameter has the same
                    // name as the field; a plain assignment would only set the parameter, and the
                    // state would never change.
                    AbstractSearchModel.this.uiState = uiState;
                }
            });
            this.searchText = searchText;
        }

        // these are all overriden by subclasses and perform the search flow
        public abstract void loadNextItems();
        public abstract void loadPreviousItems();
        public abstract boolean hasNextItems();
        public abstract boolean hasPreviousItems();
        public abstract boolean isSearching();
        public abstract void cancel();
        @Nullable
        public abstract JivePagedList<T> getItemsPagedList();
        @Nullable
        public abstract JiveSDKException getSDKException();
        @Nullable
        public abstract ListenableFuture<JivePagedList<T>> getItemsPagedListFuture();
        public abstract LoadMode getLoadMode();
        public abstract void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken);
        public abstract void onSearchFailure(JiveSDKException e, String failSearchToken);
        public abstract void onSearchCancel(String failSearchToken);

        /**
         * Defaults to null; states waiting on a request return the token of that request.
         *
         * @return The Search token that callbacks compare against to ignore results of stale requests.
         */
        public String getSearchToken() {
            // States without a request return null, and a UUID string never equals null. Any
            // callback that arrives while the model is in such a state, like TooShortUiState or
            // SearchFinishedUiState, is therefore dropped.
            return null;
        };

        /**
         * @param sortOrder The sort order.  Has alternate functionality in subclasses
         *
         * @return  The future list of paged items of type T
         */
        public ListenableFuture<JivePagedList<T>> doDefaultSearch(@Nonnull JiveCoreSortedRequestOptions.Order sortOrder) {

            // The default fetch is not gated by the minimum length, and it can be started from any
            // state that does not override this method.
            final AbstractSearchModelUiState newUiState = changeState(this,
                    new UiStateFactory<AbstractSearchModelUiState>() {

                        /**
                         * Identifies this request so that callbacks for outdated requests are ignored.
                         */
                        private final String searchToken = UUID.randomUUID().toString();

                        @Override
                        public AbstractSearchModelUiState getUiState() {
                            // The request starts while the new state is being built, but its
                            // callback only acts once the SearchingUiState carrying this token is
                            // the model's current state. A request replaced by a later search or
                            // default fetch is not cancelled; its results are ignored because its
                            // token no longer matches.
                            ListenableFuture<JivePagedList<T>> future = AbstractSearchModel.this.getDefaultContent(sortOrder,
                                                    new FutureCallback<JivePagedList<T>>() {
                                                @Override
                                                public void onSuccess(@Nullable JivePagedList<T> pagedList) {
                                                    // Only a non-null list from the request that is
                                                    // still current is delivered to the state.
                                                    if (pagedList != null) {
                                                        if (searchToken.equals(uiState.getSearchToken())) {
                                                            uiState.onSearchSuccess(pagedList, searchToken);
                                                        }
                                                    }
                                                }
                                                @Override
                                                public void onFailure(@Nullable Throwable throwable) {
                                                    // A cancellation goes to onSearchCancel and a
                                                    // JiveSDKException goes to onSearchFailure. A
                                                    // throwable of any other type reaches neither
                                                    // handler, so the model keeps its current state.
                                                    if (throwable instanceof CancellationException) {
                                                        if (searchToken.equals(uiState.getSearchToken())) {
                                                            uiState.onSearchCancel(searchToken);
                                                        }
                                                    } else if (throwable instanceof JiveSDKException) {
                                                        final JiveSDKException e = (JiveSDKException) throwable;
                                                        if (searchToken.equals(uiState.getSearchToken())) {
                                                            uiState.onSearchFailure(e, searchToken);
                                                        }
                                                    }
                                                }
                                            });

                            // The text of the state being left is kept, so getSearchText() still
                            // reports it while the default content loads.
                            final AbstractSearchModelUiState newUiState = new SearchingUiState(AbstractSearchModelUiState.this.searchText,
                                        searchToken,
                                        future);
                            return newUiState;
                        }

                    });
            ListenableFuture<JivePagedList<T>> itemsPagedListFuture = newUiState.getItemsPagedListFuture();
            return itemsPagedListFuture;
        }

        /**
         * Generic Search 
         *
         * @param searchText A full term of Strings
         * @param sortOrder  The sort order.  Has alternate functionality in subclasses
         *
         * @return  A future list paged items of type T
         */
        public ListenableFuture<JivePagedList<T>> search(@Nonnull final String searchText,
                                                         @Nonnull final JiveCoreSortedRequestOptions.Order sortOrder) {
            final AbstractSearchModelUiState newUiState;

            // The length counts every character, spaces included. With a minimum of 3, "ab" enters
            // TooShortUiState("ab") and no request is made, while "a b" runs a search.
            if (searchText.length() < minimumSearchTextLength) {
                newUiState =
                        changeState(this, new TooShortUiState(searchText));
            } else {
                newUiState = changeState(this,
                        new UiStateFactory<AbstractSearchModelUiState>() {

                            /**
                             * Identifies this request so that callbacks for outdated requests are ignored.
                             */
                            private final String searchToken = UUID.randomUUID().toString();

                            @Override
                            public AbstractSearchModelUiState getUiState() {

                                // The text is split on runs of whitespace, so "foo  bar" gives
                                // ["foo", "bar"]. A leading space gives an empty first term: "
                                // foo" gives ["", "foo"].
                                List<String> searchTerms = ImmutableList.copyOf(searchText.split("\\s+"));
                                ListenableFuture<JivePagedList<T>> future = performSearch(searchTerms, sortOrder, new FutureCallback<JivePagedList<T>>() {
                                            @Override
                                            public void onSuccess(@Nullable JivePagedList<T> pagedList) {
                                                if (pagedList != null) {
                                                    if (searchToken.equals(uiState.getSearchToken())) {
                                                        uiState.onSearchSuccess(pagedList, searchToken);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(@Nullable Throwable throwable) {
                                                if (throwable instanceof CancellationException) {
                                                    if (searchToken.equals(uiState.getSearchToken())) {
                                                        uiState.onSearchCancel(searchToken);
                                                    }
                                                } else if (throwable instanceof JiveSDKException) {
                                                    final JiveSDKException e = (JiveSDKException) throwable;
                                                    if (searchToken.equals(uiState.getSearchToken())) {
                                                        uiState.onSearchFailure(e, searchToken);
                                                    }
                                                }
                                            }
                                        });

                                final AbstractSearchModelUiState newUiState = new SearchingUiState(searchText,
                                        searchToken,
                                        future);
                                return newUiState;
                            }
                        });
            }

            ListenableFuture<JivePagedList<T>> itemsPagedListFuture = newUiState.getItemsPagedListFuture();
            return itemsPagedListFuture;
        }
    }

    /**
     * A search is running; alerts 'views', via the LocalBus to refresh, and waits for the result.
     */
    protected class SearchingUiState extends AbstractSearchModelUiState {

        /**
         * This token is checked by the request's callback; a mismatch means the result belongs to
         * a replaced request.
         */
        private final String searchToken;
        private final ListenableFuture<JivePagedList<T>> itemsPageListFuture;

        protected SearchingUiState(String searchText,
                @Nonnull String searchToken,
                ListenableFuture<JivePagedList<T>> itemsPageListFuture) {
            super(searchText);
            this.searchToken = searchToken;
            this.itemsPageListFuture = itemsPageListFuture;
        }

        @Override
        public boolean isSearching() {
            return true;
        }

        @Override
        public ListenableFuture<JivePagedList<T>> search(@Nonnull String searchText, @Nonnull JiveCoreSortedRequestOptions.Order sortOrder) {
            // A new search cannot start while one is running; cancel() must move the model out of
            // this state first. doDefaultSearch() is not overridden and still replaces the running
            // request.
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public void begin() {
            // Posting on entry lets the views show that a search is in progress.
            localBus.post(newAbstractSearchUpdate());
        }

        @Override
        public void end() {
        }

        @Override
        public boolean hasNextItems() {
            return false;
        }

        @Override
        public boolean hasPreviousItems() {
            return false;
        }

        @Override
        @Nullable
        public JivePagedList<T> getItemsPagedList() {
            return null;
        }

        @Override
        @Nullable
        public JiveSDKException getSDKException() {
            return null;
        }

        @Override
        @Nonnull
        public ListenableFuture<JivePagedList<T>> getItemsPagedListFuture() {
            return itemsPageListFuture;
        }

        @Override
        public void loadNextItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void loadPreviousItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void cancel() {
            // The token and future are handed over, so the cancelled request's callback matches
            // the next state.
            changeState(this, new AttemptingCancelUiState(searchText, searchToken, itemsPageListFuture));
        }

        @Override
        public void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken) {
            // The first page of a new search or default fetch always uses REPLACE.
            changeState(this, new SearchFinishedUiState(searchText, itemsPagedList, null, LoadMode.REPLACE));
        }

        @Override
        public void onSearchFailure(JiveSDKException e, String searchToken) {
            // A failure leaves no list, so getItemsPagedList() and getItemsAsJiveChoices() return
            // null.
            changeState(this, new SearchFinishedUiState(searchText, null, e, LoadMode.REPLACE));
        }

        @Override
        public void onSearchCancel(String searchToken) {
            // A cancellation with this token is expected only after cancel() has moved the model
            // into AttemptingCancelUiState.
            throwDefaultIllegalStateException();
        }

        @Override
        public LoadMode getLoadMode() {
            // Only SearchFinishedUiState and FetchingPagedResultsUiState report a load mode; in
            // every other state this throws.
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public String getSearchToken() {
            return searchToken;
        }
    }

    /**
     * If a user cancels an ongoing search.
     */
    protected class AttemptingCancelUiState extends AbstractSearchModelUiState {
        private ListenableFuture<JivePagedList<T>> itemsPageListFuture;
        private String searchToken;

        protected AttemptingCancelUiState(@Nonnull String searchText,
                                          @Nonnull String searchToken,
                                          ListenableFuture<JivePagedList<T>> itemsPageListFuture) {
            super(searchText);
            this.itemsPageListFuture = itemsPageListFuture;
            this.searchToken = searchToken;
        }

        @Override
        public boolean isSearching() {
            // This reports false so views stop showing progress as soon as cancellation starts,
            // before the request confirms it.
            return false;
        }

        @Override
        public void begin() {
            // The update is posted before the future is cancelled, so it comes ahead of the
            // TooShortUiState change that the request's callback triggers. The token is kept from
            // the cancelled state so that this callback still matches.
            localBus.post(newAbstractSearchUpdate());
            // the request's callback then moves the model back to TooShortUiState
            itemsPageListFuture.cancel(true);
        }

        @Override
        public void end() {
        }

        @Override
        public boolean hasNextItems() {
            return false;
        }

        @Override
        public boolean hasPreviousItems() {
            return false;
        }

        @Override
        @Nullable
        public JivePagedList<T> getItemsPagedList() {
            return null;
        }

        @Override
        @Nullable
        public JiveSDKException getSDKException() {
            return null;
        }

        @Nonnull
        @Override
        public ListenableFuture<JivePagedList<T>> getItemsPagedListFuture() {
            // There is no future to hand out once cancellation has begun.
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public void loadNextItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void loadPreviousItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void cancel() {
            // Cancel can be asked only once per request.
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken) {
            // Every outcome of the cancelled request, whether success, failure or cancellation,
            // ends in TooShortUiState with empty text. Any results are discarded.
            changeState(this, new TooShortUiState(""));
        }

        @Override
        public void onSearchFailure(JiveSDKException e, String searchToken) {
            changeState(this, new TooShortUiState(""));
        }

        @Override
        public void onSearchCancel(String searchToken) {
            changeState(this, new TooShortUiState(""));
        }

        @Override
        public LoadMode getLoadMode() {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public String getSearchToken() {
            return searchToken;
        }
    }

    /**
     * State where a search is finished, either with results or with an error.
     */
    protected class SearchFinishedUiState extends AbstractSearchModelUiState {
        @Nullable
        private final JiveSDKException sdkException;
        /**
         * This is null when the search failed, even though it is annotated non-null. The
         * hasNextItems() and hasPreviousItems() checks guard against that.
         */
        @Nonnull
        private final JivePagedList<T> itemsPagedList;
        @Nonnull
        private final LoadMode loadMode;

        protected SearchFinishedUiState(@Nonnull String searchText,
                                        @Nullable JivePagedList<T> itemsPagedList,
                                        JiveSDKException sdkException,
                                        LoadMode loadMode) {
            super(searchText);
            this.itemsPagedList = itemsPagedList;
            this.sdkException = sdkException;
            this.loadMode = loadMode;
        }

        @Override
        public boolean isSearching() {
            return false;
        }

        @Override
        public void begin() {
            localBus.post(newAbstractSearchUpdate());
        }

        @Override
        public void end() {
        }

        @Override
        public boolean hasNextItems() {
            return itemsPagedList != null && itemsPagedList.getNextUrl() != null;
        }

        @Override
        public boolean hasPreviousItems() {
            return itemsPagedList != null && itemsPagedList.getPreviousUrl() != null;
        }

        @Override
        @Nonnull
        public JivePagedList<T> getItemsPagedList() {
            return itemsPagedList;
        }

        @Override
        @Nullable
        public JiveSDKException getSDKException() {
            return sdkException;
        }

        @Override
        public void loadNextItems() {
            // Call only when hasNextItems() is true. After a failure the list is null, and without
            // a next url the request gets a null url.
            startLoadingPage(itemsPagedList.getNextUrl(), LoadMode.NEXT_PAGE);
        }

        @Override
        public void loadPreviousItems() {
            // Call only when hasPreviousItems() is true, for the same reasons as loadNextItems().
            startLoadingPage(itemsPagedList.getPreviousUrl(), LoadMode.PREVIOUS_PAGE);
        }

        @Override
        public void cancel() {
            // Cancelling here clears the results and the text back to TooShortUiState with empty
            // text.
            changeState(this, new TooShortUiState(""));
        }

        @Override
        public void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken) {
            // This cannot be reached through the token-checked callbacks, because this state
            // returns no token.
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchFailure(JiveSDKException e, String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchCancel(String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Nonnull
        @Override
        public ListenableFuture<JivePagedList<T>> getItemsPagedListFuture() {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public LoadMode getLoadMode() {
            return loadMode;
        }

        /*
         * internal methods
         */

        private void startLoadingPage(String url, LoadMode loadMode) {
            // A fresh token is made for each page request, so a callback from an earlier search or
            // page request cannot complete this fetch.
            final String searchToken = UUID.randomUUID().toString();
            // The request is started before the state change. Its callback only counts once the
            // FetchingPagedResultsUiState with this token is current.
            ListenableFuture<JivePagedList<T>> pagedListFuture =
                    performPagedSearch(url, new FutureCallback<JivePagedList<T>>() {
                        @Override
                        public void onSuccess(@Nullable JivePagedList<T> pagedList) {
                            if (pagedList != null) {
                                if (searchToken.equals(uiState.getSearchToken())) {
                                    uiState.onSearchSuccess(pagedList, searchToken);
                                }
                            }
                        }
                        @Override
                        public void onFailure(@Nullable Throwable throwable) {
                            if (throwable instanceof CancellationException) {
                                if (searchToken.equals(uiState.getSearchToken())) {
                                    uiState.onSearchCancel(searchToken);
                                }
                            } else if (throwable instanceof JiveSDKException) {
                                JiveSDKException e = (JiveSDKException) throwable;
                                if (searchToken.equals(uiState.getSearchToken())) {
                                    uiState.onSearchFailure(e, searchToken);
                                }
                            }
                        }
                    });
            // The current page is passed along so the views keep showing it while the next or
            // previous page loads.
            changeState(this,
                    new FetchingPagedResultsUiState(searchText,
                            searchToken,
                            itemsPagedList,
                            pagedListFuture,
                            loadMode));
        }

    }

    /*
     * internal classes
     */

    // only created in a SearchFinishedUiState
    protected class FetchingPagedResultsUiState extends AbstractSearchModelUiState {
        @Nonnull
        private final ListenableFuture<JivePagedList<T>> pagedListFuture;
        @Nonnull
        private final String searchToken;
        /**
         * This is the page already shown; it stays visible until the fetch finishes.
         */
        @Nonnull
        private final JivePagedList<T> itemsPagedList;
        @Nonnull
        private final LoadMode loadMode;

        protected FetchingPagedResultsUiState(String searchText,
                                              @Nonnull String searchToken,
                                              JivePagedList<T> itemsPagedList,
                                              ListenableFuture<JivePagedList<T>> pagedListFuture,
                                              LoadMode loadMode) {
            super(searchText);
            this.itemsPagedList = itemsPagedList;
            this.loadMode = loadMode;
            this.pagedListFuture = pagedListFuture;
            this.searchToken = searchToken;
        }

        @Override
        public boolean isSearching() {
            return true;
        }

        @Override
        public void begin() {
            localBus.post(newAbstractSearchUpdate());
        }

        @Override
        public void end() {
        }

        @Override
        public boolean hasNextItems() {
            // This is false while a page loads, so a second page fetch cannot be started from this
            // state.
            return false;
        }

        @Override
        public boolean hasPreviousItems() {
            return false;
        }

        @Nonnull
        @Override
        public JivePagedList<T> getItemsPagedList() {
            return itemsPagedList;
        }

        @Override
        @Nullable
        public JiveSDKException getSDKException() {
            return null;
        }

        @Nonnull
        @Override
        public ListenableFuture<JivePagedList<T>> getItemsPagedListFuture() {
            return pagedListFuture;
        }

        @Override
        public void loadNextItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void loadPreviousItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public LoadMode getLoadMode() {
            return loadMode;
        }

        @Override
        public ListenableFuture<JivePagedList<T>> search(String searchText, @Nonnull JiveCoreSortedRequestOptions.Order sortOrder) {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public void cancel() {
            // Cancelling a page fetch goes through AttemptingCancelUiState, so it ends in
            // TooShortUiState and the page shown before is lost too.
            changeState(this, new AttemptingCancelUiState(searchText, searchToken, pagedListFuture));
        }

        @Override
        public void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken) {
            // The new page replaces the held list. The load mode tells the view whether it came
            // from the next or previous url.
            changeState(this, new SearchFinishedUiState(searchText, itemsPagedList, null, loadMode));
        }

        @Override
        public void onSearchFailure(JiveSDKException e, String searchToken) {
            // On failure the previously shown page is dropped; the finished state holds only the
            // exception.
            changeState(this, new SearchFinishedUiState(searchText, null, e, loadMode));
        }

        @Override
        public void onSearchCancel(String searchToken) {
            // A matching cancellation should have reached AttemptingCancelUiState, which shares
            // this token. A cancellation with any other token is ignored.
            if (this.searchToken.equals(searchToken)) {
                // This should not have been passed to '->FetchingPagedResultsUiState' state, but rather
                // the'AttemptingCancelUiState'  state with the same token!
                throwDefaultIllegalStateException();
            }
        }

        @Override
        public String getSearchToken() {
            return searchToken;
        }
    }

    /**
     * State where the search text is shorter than the minimum length and no search is running.
     */
    protected class TooShortUiState extends AbstractSearchModelUiState {

        protected TooShortUiState(String searchText) {
            super(searchText);
        }

        @Override
        public boolean isSearching() {
            return false;
        }

        @Override
        public void begin() {
            localBus.post(newAbstractSearchUpdate());
        }

        @Override
        public void end() {
        }

        @Override
        public boolean hasNextItems() {
            return false;
        }

        @Override
        public boolean hasPreviousItems() {
            return false;
        }

        @Override
        @Nullable
        public JivePagedList<T> getItemsPagedList() {
            return null;
        }

        @Override
        @Nullable
        public JiveSDKException getSDKException() {
            return null;
        }

        @Override
        @Nullable
        public ListenableFuture<JivePagedList<T>> getItemsPagedListFuture() {
            // This null is what search() returns for text below the minimum length.
            return null;
        }

        @Override
        public void loadNextItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void loadPreviousItems() {
            throwDefaultIllegalStateException();
        }

        /**
         * Nothing is running, so cancelling is a no-op here.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchFailure(JiveSDKException e, String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchCancel(String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public LoadMode getLoadMode() {
            throwDefaultIllegalStateException();
            return null;
        }
    }

    /**
     * A TooShortUiState with empty search text that posts no update when entered.
     */
    protected class InitialUiState extends TooShortUiState {

        protected InitialUiState() {
            super("");
        }

        /**
         * This is the only TooShort variant that does not post an update when entered.
         */
        @Override
        public void begin() {
        }
    }

    /**
     * Fetches the default content when entered and moves on to a SearchingUiState.
     */
    protected class PreDefaultFetchUiState extends InitialUiState {
        /**
         * The token is created at construction and handed to the SearchingUiState built in
         * begin(), whose callbacks compare against it.
         */
        String searchToken = UUID.randomUUID().toString();
        JiveCoreSortedRequestOptions.Order sortOrder;

        protected PreDefaultFetchUiState(JiveCoreSortedRequestOptions.Order sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public void begin() {
            // This state posts no update itself; the SearchingUiState it moves to posts on entry.
            ListenableFuture<JivePagedList<T>> future = getDefaultContent(sortOrder,
                                                new FutureCallback<JivePagedList<T>>() {
                                                    @Override
                                                    public void onSuccess(@Nullable JivePagedList<T> pagedList) {
                                                        if (pagedList != null) {
                                                            if (searchToken.equals(uiState.getSearchToken())) {
                                                                uiState.onSearchSuccess(pagedList, searchToken);
                                                            }
                                                        }
                                                    }
                                                    @Override
                                                    public void onFailure(@Nullable Throwable throwable) {
                                                        if (throwable instanceof CancellationException) {
                                                            if (searchToken.equals(uiState.getSearchToken())) {
                                                                uiState.onSearchCancel(searchToken);
                                                            }
                                                        } else if (throwable instanceof JiveSDKException) {
                                                            JiveSDKException e = (JiveSDKException) throwable;
                                                            if (searchToken.equals(uiState.getSearchToken())) {
                                                                uiState.onSearchFailure(e, searchToken);
                                                            }
                                                        }
                                                    }
                                                });

            // The text is always empty here, because this state extends InitialUiState.
            AbstractSearchModelUiState newState = new SearchingUiState(searchText, searchToken, future);
            changeState(this, newState);
        }

        @Override
        public String getSearchToken() {
            return searchToken;
        }
    }

    /**
     * Starts a search for the given text when entered and moves straight on to a SearchingUiState.
     * Most queries throw, since the model should never stay in this state.
     */
    protected class PreSearchUiState extends AbstractSearchModelUiState {
        String searchToken = UUID.randomUUID().toString();
        @Nonnull
        JiveCoreSortedRequestOptions.Order sortOrder;

        protected PreSearchUiState(@Nonnull String searchText,
                                   JiveCoreSortedRequestOptions.Order sortOrder) {
            super(searchText);
            this.sortOrder = sortOrder;
        }

        @Override
        public boolean isSearching() {
            // This state is left as soon as it is entered, so asking whether it is searching
            // throws.
            throwDefaultIllegalStateException();
            return false;
        }

        @Override
        public void begin() {
            // The text is split the same way as in search(): a leading space yields an empty first
            // term. This state applies no minimum-length check.
            List<String> searchTerms = ImmutableList.copyOf(searchText.split("\\s+"));
            ListenableFuture<JivePagedList<T>> future = performSearch(searchTerms, sortOrder, new FutureCallback<JivePagedList<T>>() {
                @Override
                public void onSuccess(@Nullable JivePagedList<T> pagedList) {
                    if (pagedList != null) {
                        if (searchToken.equals(uiState.getSearchToken())) {
                            uiState.onSearchSuccess(pagedList, searchToken);
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof CancellationException) {
                        if (searchToken.equals(uiState.getSearchToken())) {
                            uiState.onSearchCancel(searchToken);
                        }
                    } else if (throwable instanceof JiveSDKException) {
                        JiveSDKException e = (JiveSDKException) throwable;
                        if (searchToken.equals(uiState.getSearchToken())) {
                            uiState.onSearchFailure(e, searchToken);
                        }
                    }
                }
            });

            // The SearchingUiState keeps this state's token, so the request's callback matches it.
            SearchingUiState searchingUiState = new SearchingUiState(searchText,
                    searchToken,
                    future);
            changeState(this, searchingUiState);
        }

        @Override
        public void end() {
        }

        @Override
        public boolean hasNextItems() {
            return false;
        }

        @Override
        public boolean hasPreviousItems() {
            return false;
        }

        @Override
        @Nullable
        public JivePagedList<T> getItemsPagedList() {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        @Nullable
        public JiveSDKException getSDKException() {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        @Nullable
        public ListenableFuture<JivePagedList<T>> getItemsPagedListFuture() {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public ListenableFuture<JivePagedList<T>> search(@Nonnull String searchText, @Nonnull JiveCoreSortedRequestOptions.Order sortOrder) {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public void loadNextItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void loadPreviousItems() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void cancel() {
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchSuccess(JivePagedList<T> itemsPagedList, String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchFailure(JiveSDKException e, String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public void onSearchCancel(String searchToken) {
            throwDefaultIllegalStateException();
        }

        @Override
        public LoadMode getLoadMode() {
            throwDefaultIllegalStateException();
            return null;
        }

        @Override
        public String getSearchToken() {
            return searchToken;
        }
    }

    /**
     * REPLACE marks a new search or default fetch. NEXT_PAGE and PREVIOUS_PAGE mark a page loaded
     * from the finished results' next or previous url.
     */
    public enum LoadMode {
        REPLACE,
        PREVIOUS_PAGE,
        NEXT_PAGE
    }

}
