/*
 * Supplies one ViewPager page per SearchTab, each a new SearchListView. instantiateItem creates
 * the view, lets the subclass configure it with the tab's tag, adds it to the container and
 * returns the view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it.
 */
package com.mirolor.android.mobile.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.fragments.SearchFragment;
import com.mirolor.android.mobile.fragments.SearchListView;
import com.mirolor.android.sdk.api.JiveObject;

import java.util.List;

public abstract class SearchTabPagerAdapter<C extends JiveObject> extends PagerAdapter {

	private List<SearchFragment.SearchTab> searchTabs;
	
	public SearchTabPagerAdapter(List<SearchFragment.SearchTab> searchTabs) {
		super();
		this.searchTabs = searchTabs;
	}

	@Override
	public int getCount() {
		return searchTabs.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The tab list is indexed by page position for both the title and the tag.
		return searchTabs.get(position).title;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SearchListView<C> searchListView = new SearchListView<C>(container.getContext());
		setupSearchListView(searchListView, searchTabs.get(position).tag);
		container.addView(searchListView);
		return searchListView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}
	
	/**
	 * Called once for each created page before it is added to the container, with the tag of the
	 * tab at that position.
	 */
	protected abstract void setupSearchListView(SearchListView<C> searchListView, String tag);
}
