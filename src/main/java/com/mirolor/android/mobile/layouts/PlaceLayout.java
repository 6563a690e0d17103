/*
 * Inflates a tabbed place screen: a ViewPager fed by a PlaceTabAdapter, a sliding tab strip bound
 * to that pager, an error frame and an external-visibility notice. Every public setter finds its
 * tab through placeTabFromListId using the id of that tab's list, so callers never deal with tab
 * positions. In the other direction, the strip's page-change listener maps the selected tab back
 * to one of the same three list ids and forwards it to an optional PlaceLayoutTabListener. Each
 * constructor runs initialize, so the adapter and views exist before any setter is called.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.PlaceTabAdapter;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;

import java.util.List;

/**
 * Main container and interface for all individual Place views. Each Place has three main views associated with it right
 * now:
 * <dl>
 *   <dt>People</dt>
 *   <dd>The People List of the Place</dd>
 *
 *   <dt>Activity</dt>
 *   <dd>The Activity Stream of the Place</dd>
 *
 *   <dt>Content</dt>
 *   <dd>All Content in the Place</dd>
 * </dl>
 */

public class PlaceLayout extends LinearLayout {

  private TextView externalVisibilityView;
  private ViewPager placeViewPager;
  private PagerSlidingTabStrip pagerTabStrip;
  /**
   * May be null; tab selections are then ignored.
   */
  private PlaceLayoutTabListener placeLayoutTabListener;
  private PlaceTabAdapter placeTabAdapter;
  /**
   * Callers reach this frame through getErrorAttachViewGroup so they can attach error views inside
   * the place screen.
   */
  private FrameLayout errorAttachViewGroup;

  public PlaceLayout(Context context) {
    super(context);
    initialize();
  }

  public PlaceLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public PlaceLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * The findViewById lookups below only find views after R.layout.place has been inflated into
   * this layout.
   */
  private void initialize() {
    LayoutInflater.from(getContext()).inflate(R.layout.place, this);
    externalVisibilityView = (TextView) findViewById(R.id.externalVisibilityView);

    placeTabAdapter = new PlaceTabAdapter(getContext());

    placeViewPager = (ViewPager) findViewById(R.id.place_pager);
    placeViewPager.setAdapter(placeTabAdapter);

    pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.place_pager_title_strip);
    // The adapter is set on the pager first because setViewPager reads the pager's adapter to
    // build the tabs.
    pagerTabStrip.setViewPager(placeViewPager);

    pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(final int tab, final float positionOffset, final int positionOffsetPixels) {
        //Nothing to do when a tab is scrolled
      }

      @Override
      public void onPageSelected(final int tabIndex) {
        // The selected tab is compared with the tab the adapter returns for each list id, so the
        // mapping holds whatever order the adapter gives the tabs. A tab matching none of the
        // three ids fires no callback.
        if (placeLayoutTabListener != null) {
          if (placeTabAdapter.getPlaceTab(tabIndex).equals(placeTabAdapter.placeTabFromListId(R.id.place_content_list))) {
            placeLayoutTabListener.contentTabSelected();
          } else if (placeTabAdapter.getPlaceTab(tabIndex).equals(placeTabAdapter.placeTabFromListId(R.id.place_activity_list))) {
            placeLayoutTabListener.activityTabSelected();
          } else if (placeTabAdapter.getPlaceTab(tabIndex).equals(placeTabAdapter.placeTabFromListId(R.id.place_people_list))) {
            placeLayoutTabListener.peopleTabSelected();
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(final int i) {
        //Nothing to do when the state of a viewpager has changed (e.g. after dragging the pager to the left)
      }
    });
    errorAttachViewGroup = (FrameLayout) findViewById(R.id.place_error_attach_viewgroup);
  }

  /**
   * Passing null stops tab callbacks, because onPageSelected checks the field for null first.
   */
  public void setPlaceLayoutTabListener(PlaceLayoutTabListener placeLayoutTabListener) {
    this.placeLayoutTabListener = placeLayoutTabListener;
  }

  /**
   * Hands the unfiltered activity list to the activity tab's list adapter. activityList must not
   * be null, since its getter is called directly.
   */
  public void setActivityList(JiveActivityList activityList) {
    placeTabAdapter.placeTabFromListId(R.id.place_activity_list).updateListAdapter(activityList.getUnfilteredActivityList());
  }

  public void showActivityListView() {
    placeTabAdapter.placeTabFromListId(R.id.place_activity_list).showListView();
  }

  /**
   * Switches the activity tab to its inaccessible message, the alternative state to
   * showActivityListView.
   */
  public void showActivityInaccessibleTextView() {
    placeTabAdapter.placeTabFromListId(R.id.place_activity_list).showInaccessibleTextView();
  }

  /**
   * Writes straight to the tab's listView, so it replaces any scroll listener set earlier on that
   * list.
   */
  public void setActivityOnScrollListener(LoadingMoreScrollListener onScrollListener) {
    placeTabAdapter.placeTabFromListId(R.id.place_activity_list).listView.setOnScrollListener(onScrollListener);
  }

  /**
   * true shows the footer spinner under the activity list; false hides it.
   */
  public void setIsActivityRefreshing(boolean isActivityRefreshing) {
    placeTabAdapter.placeTabFromListId(R.id.place_activity_list).showFooterSpinner(isActivityRefreshing);
  }

  /**
   * The content and people methods below follow the same pattern as the activity ones, each aimed
   * at its own tab.
   */
  public void setContentList(List<JiveContentObject> contentList) {
    placeTabAdapter.placeTabFromListId(R.id.place_content_list).updateListAdapter(contentList);
  }

  public void showContentListView() {
    placeTabAdapter.placeTabFromListId(R.id.place_content_list).showListView();
  }

  public void showContentInaccessibleTextView() {
    placeTabAdapter.placeTabFromListId(R.id.place_content_list).showInaccessibleTextView();
  }

  public void setContentOnScrollListener(LoadingMoreScrollListener onScrollListener) {
    placeTabAdapter.placeTabFromListId(R.id.place_content_list).listView.setOnScrollListener(onScrollListener);
  }

  public void setIsContentRefreshing(boolean isContentRefreshing) {
    placeTabAdapter.placeTabFromListId(R.id.place_content_list).showFooterSpinner(isContentRefreshing);
  }

  public void setPeopleList(List<JivePerson> contentList) {
    placeTabAdapter.placeTabFromListId(R.id.place_people_list).updateListAdapter(contentList);
  }

  public void showPeopleListView() {
    placeTabAdapter.placeTabFromListId(R.id.place_people_list).showListView();
  }

  public void showPeopleInaccessibleTextView() {
    placeTabAdapter.placeTabFromListId(R.id.place_people_list).showInaccessibleTextView();
  }

  public void setPeopleOnScrollListener(LoadingMoreScrollListener onScrollListener) {
    placeTabAdapter.placeTabFromListId(R.id.place_people_list).listView.setOnScrollListener(onScrollListener);
  }

  public void setIsPeopleRefreshing(boolean isContentRefreshing) {
    placeTabAdapter.placeTabFromListId(R.id.place_people_list).showFooterSpinner(isContentRefreshing);
  }

  public ViewGroup getErrorAttachViewGroup() {
    return errorAttachViewGroup;
  }

  /**
   * GONE rather than INVISIBLE, so the notice takes no space when the place is not externally
   * visible.
   */
  public void setExternalVisibility(boolean isExternallyVisible) {
    externalVisibilityView.setVisibility(isExternallyVisible? View.VISIBLE: View.GONE);
  }

  /**
   * Callbacks fired from onPageSelected, one per selection of a tab that maps to a known list id.
   */
  public static interface PlaceLayoutTabListener {

    public void contentTabSelected();

    public void activityTabSelected();

    public void peopleTabSelected();
  }
}
