/*
 * Generic tabbed search screen for results of type C; subclasses supply the title, tabs, adapter,
 * model, menu, hint and sort order. On attach it restores the last tab index from StatePrefs and
 * creates the shared helpers and a LocalBus. When the view is created, a pager adapter builds one
 * SearchListView page per tab, each with its own model started on a default search. The SearchView
 * in the menu then drives every page's model: opening it clears results, typing searches, and
 * closing reruns the default search. Subclasses feed model updates back through
 * searchModelDidUpdate, and the tab index is saved on pause.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.astuetz.PagerSlidingTabStrip;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.activities.JiveActivityBase;
import com.mirolor.android.mobile.adapters.SearchResultsListAdapter;
import com.mirolor.android.mobile.adapters.SearchTabPagerAdapter;
import com.mirolor.android.mobile.models.AbstractSearchModel;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class SearchFragment<C extends JiveObject> extends JiveFragment {

    protected LocalBus localBus;
    protected JiveConnectionIon jiveConnectionIon;
    protected IntentUtils intentUtils;
    protected UserCache userCache;
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    /**
     * Index of the selected page: restored from StatePrefs on attach, updated on page selection
     * and saved on pause; it stays 0 when there are no prefs.
     */
    protected int searchTabPosition;
    private SearchView searchView;
    protected StatePrefs statePrefs;

    // Restore the previously selected tab index and set up the shared helpers
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStatePrefs(activity);
        // Must follow setStatePrefs, because the restore does nothing while statePrefs is null.
        restoreSearchTabPosition();

        jiveConnectionIon = JiveConnectionIon.getInstance(activity);
        intentUtils = IntentUtils.getInstance(activity);
        userCache = UserCache.getInstance(activity);
        // A new bus on every attach; subclasses hand it to their models so model events reach this
        // fragment's @Subscribe methods while it is resumed.
        localBus = new LocalBus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Find the page view and tab strip
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);

        // Get the search tabs from the derived class
        List<SearchTab> searchTabs = getSearchTabs();

        // If there is only a single search tab, then hide the tab strip we found above
        if (searchTabs.size() == 1) {
            // Hidden only; the strip is still given the pager and listener below.
            tabStrip.setVisibility(View.GONE);
        }

        // Create a pager adapter and hook it up
        SearchTabPagerAdapter<C> searchTabPagerAdapter = new SearchTabPagerAdapter<C>(searchTabs) {
            // Override this method call back so that we can set up the search list view using our get methods overridden in the derived class
            @Override
            protected void setupSearchListView(SearchListView<C> searchListView, String tag) {
                searchListView.setAdapter(getSearchResultsListAdapter());
                // Called by the pager adapter once per tab with that tab's tag; the model must be
                // set before the next line fetches it to start the default search.
                searchListView.setSearchModel(getSearchModel(tag));
                searchListView.getSearchModel().doDefaultSearch(getDefaultSortOrder());
                searchListView.setSearchListCallback(new SearchListView.SearchListCallback<C>() {
                    @Override
                    public void onItemClicked(SearchResultsListAdapter<C> searchResultsListAdapter, int position) {
                        // Forwards row taps to the subclass hook of the same name.
                        SearchFragment.this.onItemClicked(searchResultsListAdapter, position);
                    }
                });
            }
        };
        viewPager.setAdapter(searchTabPagerAdapter);

        // Set the initial item
        viewPager.setCurrentItem(searchTabPosition);

        // Give the tab strip the ViewPager
        tabStrip.setViewPager(viewPager);

        // Make sure we save the position when it changes
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected index is tracked; scroll callbacks are left empty.
                searchTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setHasOptionsMenu(true);
        // The title comes from the subclass hook, so it is set again each time the view is
        // created.
        getActivity().setTitle(getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        localBus.register(this);

        Activity activity = getActivity();
        // Checked on every resume, not just once, so a lost connection is reported when the user
        // returns.
        if (activity instanceof JiveActivityBase) {
            JiveActivityBase activityBase = (JiveActivityBase) activity;
            activityBase.showNetworkDialogIfNecessary();
        }
    }

    @Override
    public void onPause() {
        // Save the position of the search tab so that the next time we're restored we show the same tab
        saveSearchTabPosition();
        // Runs after the tab index is saved, matching the register in onResume.
        localBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Drops items added earlier, then adds the subclass menu and the main menu; one of these
        // must contain menu_item_search, since its action view is used directly below.
        menu.clear();
        inflater.inflate(getSearchMenuResource(), menu);
        inflater.inflate(R.menu.main, menu);

        // Get a handle on the search view widget
        searchView = (SearchView) menu.findItem(R.id.menu_item_search).getActionView();

        // Don't display the search edit text until the item is tapped
        searchView.setIconifiedByDefault(true);

        // Set the search hint
        searchView.setQueryHint(getSearchHint());

        // Announce that search was opened and clear the results in every view
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.getContext().sendBroadcast(intentUtils.createSearchStatusIntent(true));

                // Walks the page views the pager currently holds as children; each child is cast
                // to SearchListView, so every pager child must be one.
                for (int x = 0; x < viewPager.getChildCount(); x++) {
                    SearchListView<C> view = (SearchListView<C>) viewPager.getChildAt(x);
                    AbstractSearchModel<?,C> searchModel = view.getSearchModel();

                    // Any running request is cancelled before the empty-query search that clears
                    // each page's results.
                    if (searchModel.isSearching()) {
                        searchModel.cancel();
                    } 

                    searchModel.search("");

                }
            }
        });

        // Do a default search when we go back to the original search state
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.getContext().sendBroadcast(intentUtils.createSearchStatusIntent(false));

                performDefaultSearch();
                // Returning false lets the SearchView carry out its own close handling after the
                // default search starts.
                return false;
            }
        });

        // Listen to search queries and perform a search within all of the internal views
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Results already follow each text change, so submitting only clears focus;
                // returning true marks the submit as handled.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes while the view is iconified are ignored, so they do not replace the
                // default search started on close.
                if (!searchView.isIconified()) {
                    for (int x = 0; x < viewPager.getChildCount(); x++) {
                        SearchListView<C> view = (SearchListView<C>) viewPager.getChildAt(x);
                        AbstractSearchModel<?,C> searchModel = view.getSearchModel();

                        if (searchModel.isSearching()) {
                            searchModel.cancel();
                        }

                        // Blank or whitespace-only text searches with "" as when search opens;
                        // other text uses getSearchSortOrder, which is relevance descending unless
                        // a subclass overrides it.
                        if (StringUtils.isNullOrEmptyOrWhitespace(newText)) {
                            searchModel.search("");
                        } else {
                            searchModel.search(newText, getSearchSortOrder());
                        }
                    }
                }
                return false;
            }
        });

    }

    protected JiveCoreSortedRequestOptions.Order getSearchSortOrder() {
        return JiveCoreSortedRequestOptions.Order.RELEVANCE_DESC;
    }

    protected void performDefaultSearch() {
        boolean isJiveActivityBase = getActivity() instanceof JiveActivityBase;

        // Searches when the host is not a JiveActivityBase, or is one reporting network available;
        // a JiveActivityBase without network gets no search at all.
        if (!isJiveActivityBase || (isJiveActivityBase && ((JiveActivityBase) getActivity()).isNetworkAvailable())) {
            for (int x = 0; x < viewPager.getChildCount(); x++) {
                SearchListView<C> view = (SearchListView<C>) viewPager.getChildAt(x);
                AbstractSearchModel<?,C> searchModel = view.getSearchModel();

                if (searchModel.isSearching()) {
                    searchModel.cancel();
                }

                searchModel.doDefaultSearch(getDefaultSortOrder());
            }
        }
    }

    /**
     * Subclasses call this from their bus handlers. Models are matched by reference, only the
     * first matching page refreshes, and if that page is not a current pager child nothing
     * happens.
     */
    protected void searchModelDidUpdate(AbstractSearchModel contentSearchModel) {
        // Go through views to find the correct one and call update
        for (int x = 0; x < viewPager.getChildCount(); x++) {
            SearchListView<C> view = (SearchListView<C>) viewPager.getChildAt(x);

            if (view.getSearchModel() == contentSearchModel) {
                view.searchModelUpdate();
                break;
            }
        }
    }

    protected abstract String getTitle();

    /**
     * Returns true only when an expanded search view was collapsed here, and false when there is
     * no view or it is already iconified.
     */
    public boolean closeSearch() {
        // Close search if currently open
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            return true;
        }

        return false;
    }

    protected abstract SearchResultsListAdapter<C> getSearchResultsListAdapter();

    protected abstract void onItemClicked(SearchResultsListAdapter<C> searchResultsListAdapter, int position);

    protected abstract AbstractSearchModel<?,C> getSearchModel(String tag);

    protected abstract int getSearchMenuResource();

    protected abstract String getSearchHint();

    protected abstract List<SearchTab> getSearchTabs();

    protected abstract JiveCoreSortedRequestOptions.Order getDefaultSortOrder();

    private void saveSearchTabPosition() {
        // statePrefs is set only when attached to a non-null activity, so both save and restore
        // silently skip without it.
        if (statePrefs != null) {
            statePrefs.setSelectedSearchTabPosition(searchTabPosition);
        }
    }

    private void restoreSearchTabPosition() {
        if (statePrefs != null) {
            searchTabPosition = statePrefs.getSelectedSearchTabPosition();
        }
    }

    private void setStatePrefs(Activity activity) {
        // Fetched once; later attaches keep the existing instance.
        if (this.statePrefs == null && activity != null) {
            this.statePrefs = StatePrefs.getInstance(activity);
        }
    }

    /**
     * The title defaults to a single space, and the tag may be null; it is passed unchanged to
     * getSearchModel for that tab's page.
     */
    public static class SearchTab {
        @Nonnull
        public String title = " ";

        @Nullable
        public final String tag;

        public SearchTab(@Nonnull String title, @Nullable String tag) {
            this.title = title;
            this.tag = tag;
        }
    }
}
