/*
 * Builds three fixed tabs (activity, content and followers) for a ViewPager. Each tab is inflated
 * once, up front, with its own list, loading spinner, empty text and inaccessible text, and each
 * list is fed by its own ImmutableListAdapter. The pager's instantiateItem and destroyItem only
 * attach and detach these prebuilt root views, and the PlaceTab object itself serves as the page
 * key. Callers reach a tab either by pager position or by its list view resource id. They then
 * drive it through updateListAdapter and the show methods, which switch between the loading, list
 * and inaccessible displays.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a pager adapter that holds the activity, content and followers tabs of a place, each tab showing a list
 * backed by its own list adapter (the followers tab uses the PeopleViewAdapter)
 * 
 */

public class PlaceTabAdapter extends PagerAdapter {

	/**
	 * Holds the inflated views of one tab and the adapter feeding its list; T is the item type
	 * that adapter shows.
	 */
	public static class PlaceTab<T> {
		public ViewGroup parentViewGroup;
		public String title;
		/**
		 * Resource id of this tab's list view, used by the pager adapter as the key for
		 * placeTabFromListId.
		 */
		private int listResId;
		public ListView listView;
		public ViewGroup listViewParentViewGroup;
		/**
		 * Inflated "loading more" row appended under the list; only its inner progress bar is
		 * toggled, by showFooterSpinner.
		 */
		private final View progressFooter;
		private final View progressFooterProgressBar;
		public ProgressBar progressBar;
		public ImmutableListAdapter<T> adapter;
		protected TextView placeEmptyTextView;
		protected TextView placeInaccessibleTextView;

		public PlaceTab(Context context, String title, int parentViewGroupResId, int listViewParentResId,
				int listViewResId, int progressBarResId, int textResId, int inaccessibleResId,
				ImmutableListAdapter<T> adapter) {
			parentViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(parentViewGroupResId, null);
			this.title = title;
			listResId = listViewResId;
			listView = (ListView) parentViewGroup.findViewById(listViewResId);
			listViewParentViewGroup = (ViewGroup) parentViewGroup.findViewById(listViewParentResId);

			progressFooter = LayoutInflater.from(context).inflate(R.layout.loading_listview_indicator, null);
			progressFooterProgressBar = progressFooter.findViewById(R.id.progress_bar);
			// The footer is added before setAdapter, since ListView on older platform versions
			// only accepts footer views added before an adapter is set.
			listView.addFooterView(progressFooter);
			listView.setAdapter(adapter);

			progressBar = (ProgressBar) parentViewGroup.findViewById(progressBarResId);
			this.adapter = adapter;
			placeEmptyTextView = (TextView) parentViewGroup.findViewById(textResId);
			placeInaccessibleTextView = (TextView) parentViewGroup.findViewById(inaccessibleResId);

			// While the adapter has no rows, the list view hides itself and shows this empty text
			// instead.
			listView.setEmptyView(placeEmptyTextView);

			// A tab starts in its loading display only when its layout provides a progress bar.
			if (progressBar != null) {
				showProgressBar();
			}
		}

		/**
		 * Replaces the list's rows with the given items, then leaves the loading display for the
		 * list.
		 */
		public void updateListAdapter(List<T> items) {
			adapter.setFromCopiedItems(items);
			showListView();
		}

		/**
		 * Each of the three show methods leaves exactly one of the progress bar, the inaccessible
		 * text and the list's parent group visible.
		 */
		public void showListView() {
			progressBar.setVisibility(View.GONE);
			placeInaccessibleTextView.setVisibility(View.GONE);
			listViewParentViewGroup.setVisibility(View.VISIBLE);
		}

		public void showInaccessibleTextView() {
			progressBar.setVisibility(View.GONE);
			placeInaccessibleTextView.setVisibility(View.VISIBLE);
			listViewParentViewGroup.setVisibility(View.GONE);
		}

		public void showProgressBar() {
			progressBar.setVisibility(View.VISIBLE);
			placeInaccessibleTextView.setVisibility(View.GONE);
			listViewParentViewGroup.setVisibility(View.GONE);
		}

		public void showFooterSpinner(boolean show) {
			progressFooterProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Tabs in pager order: position 0 is activity, 1 is content, 2 is followers.
	 */
	private ArrayList<PlaceTab> placeTabs;
	/**
	 * Same tabs keyed by list view resource id; SparseArray.get returns null for an id with no
	 * tab.
	 */
	private SparseArray<PlaceTab> listResIdToPlaceTab;

	public PlaceTabAdapter(Context context) {
		super();

		placeTabs = new ArrayList<PlaceTab>();
		listResIdToPlaceTab = new SparseArray<PlaceTab>();

		PlaceTab<JiveActivityItemBase> activityPlaceTab = new PlaceTab<JiveActivityItemBase>(context,
				context.getString(R.string.place_activity), R.layout.place_activity, R.id.place_activity_list_parent,
				R.id.place_activity_list, R.id.place_activity_progress_bar, R.id.place_activity_empty_text_view,
				R.id.place_activity_inaccessible_text_view, new StreamViewAdapter(context));

		PlaceTab<JiveContentObject> contentPlaceTab = new PlaceTab<JiveContentObject>(context,
				context.getString(R.string.place_content), R.layout.place_content, R.id.place_content_list_parent,
				R.id.place_content_list, R.id.place_content_progress_bar, R.id.place_content_empty_text_view,
				R.id.place_content_inaccessible_text_view, new ContentViewAdapter(context));

		PlaceTab<JivePerson> peoplePlaceTab = new PlaceTab<JivePerson>(context,
				context.getString(R.string.place_followers), R.layout.place_people, R.id.place_people_list_parent,
				R.id.place_people_list, R.id.place_people_progress_bar, R.id.place_people_empty_text_view,
				R.id.place_people_inaccessible_text_view, new PeopleViewAdapter(context));

		placeTabs.add(activityPlaceTab);
		placeTabs.add(contentPlaceTab);
		placeTabs.add(peoplePlaceTab);

		for (PlaceTab placeTab : placeTabs) {
			listResIdToPlaceTab.put(placeTab.listResId, placeTab);
		}
	}

	@Override
	public int getCount() {
		return placeTabs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are never created here, only attached; the PlaceTab itself is returned as the key
		// that destroyItem and isViewFromObject later receive back.
		container.addView(placeTabs.get(position).parentViewGroup);
		return placeTabs.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		PlaceTab item = (PlaceTab) object;
		// Detaches the root view but keeps the tab, so its list and loaded items survive being
		// scrolled off and are reattached as they were.
		container.removeView(item.parentViewGroup);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		PlaceTab item = (PlaceTab) object;
		return item.parentViewGroup.equals(view);
	}

	public PlaceTab getPlaceTab(int position) {
		return placeTabs.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return placeTabs.get(position).title;
	}

	/**
	 * Lets list callbacks that know only their ListView id find the owning tab; returns null for
	 * an id that belongs to none of the three tabs.
	 */
	public PlaceTab placeTabFromListId(int listResId) {
		return listResIdToPlaceTab.get(listResId);
	}
}
