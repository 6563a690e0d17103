package com.mirolor.android.mobile.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mirolor.android.mobile.LoadingMoreFacilitator;
import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.SearchResultsListAdapter;
import com.mirolor.android.mobile.layouts.LoadingListViewIndicatorLayout;
import com.mirolor.android.mobile.models.AbstractSearchModel;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;

/**
 * A Layout class that consists of a list view and a view to indicate progress
 * during search operations. It handles loading of results and issuing search requests
 * on the search Model as the next lists of results are requested. 
 *
 * @param <C> Any object that implements JiveObject
 */
public class SearchListView<C extends JiveObject> extends LinearLayout  implements LoadingMoreFacilitator {

	/**
	 * The list shows search results and grows at the bottom as the scroll listener asks for more
	 * pages; paging backwards is never offered.
	 */
	private ListView results;
	private LoadingListViewIndicatorLayout listViewLoadingFooter;
	private LoadingMoreScrollListener loadingMoreScrollListener;	
	private ProgressBar searchProgressBar;	
    private SearchListCallback<C> searchListCallback;
    private AbstractSearchModel<?,C> searchModel;
    private SearchResultsListAdapter<C> searchResultsListAdapter;

    //Interface to connect callback to click of an item in the list view
    public interface SearchListCallback<C extends JiveObject> {
        void onItemClicked(SearchResultsListAdapter<C> adapter, int position);
    }

	/**
	 * Constructor when called from higher level container 
	 * @param context
	 */
    public SearchListView(Context context) {
        super(context);        
        initialize();
    }
    
    /**
     * Constructor for when inflated from XML
     */
	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initialize();
	}

    /**
     * Constructor for when inflated from XML with a default style
     */
	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initialize();
	}
	
	/**
	 * Inflate layout for basic framework to hold list view search results
	 * Create a loading footer and pass to scroll listener so it can pass to listener interface loading currently in process
	 * Hook a response to a click on an item
	 */
	public void initialize() {
		// The layout is inflated into this view first, because the findViewById calls below only
		// work once the children exist.
		inflate(getContext(), R.layout.search_results, this);
		
		searchProgressBar = (ProgressBar) findViewById(R.id.search_progress_bar);
		results = (ListView) findViewById(R.id.results_list_view);
		
		listViewLoadingFooter = new LoadingListViewIndicatorLayout(getContext());
		// The footer is added while constructing, before setAdapter can run. Older platform
		// versions reject a footer added after an adapter is set.
		results.addFooterView(listViewLoadingFooter);
		loadingMoreScrollListener = new LoadingMoreScrollListener(this);
		results.setOnScrollListener(loadingMoreScrollListener);

		 results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // Clicks assume setSearchListCallback and setAdapter have already been called.
	                searchListCallback.onItemClicked(searchResultsListAdapter,position);        	            
	            }
	        });
	}

	/**
	 * Let loading scroll listener know if more data is available to load 
	 * @return
	 */
	@Override
	public boolean hasLoadNextUrl() {
		// This stays false until a model is set, so the scroll listener never asks for a page
		// before that.
		return searchModel != null && searchModel.hasNextItems();
	}

	/**
	 * Let loading scroll listener know if we can load previous items 
	 * @return
	 */
	@Override
	public boolean hasLoadPreviousUrl() {
		return false;
	}

	/**
	 * Provide loading scroll listener with an indicator that more items are being loaded 
	 * at the bottom of the list view 
	 */
	@Override
	public void showLoadingNextIndicator() {
		listViewLoadingFooter.showProgress();
	}

	/**
	 * Provide loading scroll listener with an indicator that more items are being loaded 
	 * at the top of the list view 
	 */
	@Override
	public void showLoadingPreviousIndicator() {
		//Not implemented
	}

	/**
	 * Instruct loading scroll listener to how to call the search model to make a request for the next 
	 * set of results.
	 * 
	 */
	@Override
	public void loadNextItems() {
		// This assumes a model is set. A page is not requested while a search is still running, so
		// repeated scroll events do not queue duplicate requests.
		if (!searchModel.isSearching()) {
			searchModel.loadNextPage();
		}
	}

	/**
	 * Instruct loading scroll listener to how to call the search model to make a request for the previous 
	 * set of results.
	 * 
	 */
	@Override
	public void loadPreviousItems() {
		if (!searchModel.isSearching()) {
			searchModel.loadPreviousPage();
		}
	}
	
	/**
	 * Set the search model backing this layout
	 * @param searchModel
	 */
    public void setSearchModel(AbstractSearchModel<?,C> searchModel) {
        this.searchModel = searchModel;
    }

    /**
     * Returns a typed Abstract Search Model describing current search location and search text etc...
     * @return
     */
    public AbstractSearchModel getSearchModel() {
        return searchModel;
    }

    /**
     * Set the adapter for use on this screen and tie it to the ListView
     * @param searchResultsListAdapter
     */
    public void setAdapter(SearchResultsListAdapter<C> searchResultsListAdapter) {
        this.searchResultsListAdapter = searchResultsListAdapter;
        results.setAdapter(searchResultsListAdapter);        
    }

    /**
     * Return the SearchResultListAdapter
     * @return
     */
    public SearchResultsListAdapter getAdapter() {
        return searchResultsListAdapter;
    }
    
    /**
     * When the search model learns of data, it can call back to this layout to update the UI
     */
	public void searchModelUpdate() {
		JivePagedList<C> currentPagedList = searchModel.getItemsPagedList();
		
		// While searching, the list is hidden only when there are no earlier results. Otherwise
		// the old results stay visible until the new page arrives.
		if (searchModel.isSearching()) {
			if (currentPagedList == null) { //Search has begun and no previous search results are available for display
				searchProgressBar.setVisibility(View.VISIBLE);
				results.setVisibility(View.GONE);
			}                	
		} else { // Searching is over
			// Both the full-screen spinner and the footer spinner are hidden once searching ends,
			// whether it succeeded or failed.
			searchProgressBar.setVisibility(View.GONE);
			listViewLoadingFooter.hideProgress();
			
			if (currentPagedList != null) {   
				// In REPLACE mode the page replaces the adapter contents and the list scrolls back
				// to the top. In any other mode the page is appended to what is already shown.
				if (AbstractSearchModel.LoadMode.REPLACE.equals(searchModel.getLoadMode())) {
					searchResultsListAdapter.setItems(currentPagedList.getItems());
					results.smoothScrollToPosition(0);
				} else {
					searchResultsListAdapter.appendResults(currentPagedList.getItems());
				}
				results.setVisibility(View.VISIBLE);
	    	} else if (searchModel.getSDKException() != null) {
	    		if (AbstractSearchModel.LoadMode.REPLACE.equals(searchModel.getLoadMode())) {
	    			results.setVisibility(View.GONE);
                    MessageUtil.makeMessage(getContext(), getContext().getString(R.string.search_error_message));
	    		} else {
		            MessageUtil.makeMessage(getContext(), getContext().getString(R.string.search_infinite_scroll_error_message));
	    		}
	    	}
			
		}
	}
	
	/**
	 * Let this layout have a callback when an item in the list view is clicked on
	 * @param searchListCallback
	 */
	public void setSearchListCallback(SearchListCallback<C> searchListCallback) {
       this.searchListCallback = searchListCallback;
    }
}
