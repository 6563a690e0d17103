/*
 * Infers the scroll direction by comparing each onScroll's first visible index with the one
 * before. It then asks the facilitator to load older items at the top or newer items near the end.
 */
package com.mirolor.android.mobile;

import android.widget.AbsListView;

/**
 * Lots of entities in this application with pagination.  A scroll listener,
 * plus some interface so we can be reused elsewhere.
 */
public class LoadingMoreScrollListener implements AbsListView.OnScrollListener {

  private LoadingMoreFacilitator facilitator;

  /**
   * First visible index from the last onScroll; 0 before any scroll and after reset.
   */
  private int previousPosition = 0;

  public LoadingMoreScrollListener(LoadingMoreFacilitator facilitator) {
    this.facilitator = facilitator;
  }

  public void reset() {
    previousPosition = 0;
  }

  public int getCurrentScrollPosition() {
    return previousPosition;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view,
                       int firstVisibleItem,
                       int visibleItemCount,
                       int totalItemCount) {
    boolean scrollingUp = firstVisibleItem < previousPosition;
    boolean scrollingDown = firstVisibleItem > previousPosition;
    if (scrollingDown) {
      loadNextIfNeeded(firstVisibleItem, visibleItemCount, totalItemCount);
    } else if (scrollingUp) {
      loadPreviousIfNeeded(firstVisibleItem);
    } else {
      // An unchanged position, including a first callback at 0, checks both ends.
      loadPreviousIfNeeded(firstVisibleItem);
      loadNextIfNeeded(firstVisibleItem, visibleItemCount, totalItemCount);
    }
    previousPosition = firstVisibleItem;
  }

  private void loadPreviousIfNeeded(int firstVisibleItem) {
    // Only the very top row triggers a load of previous items.
    if (facilitator.hasLoadPreviousUrl() && firstVisibleItem == 0) {
      facilitator.showLoadingPreviousIndicator();
      facilitator.loadPreviousItems();
    }
  }

  private void loadNextIfNeeded(int firstVisibleItem,
                                int visibleItemCount,
                                int totalItemCount) {
    // Loads next when fewer than two screens remain: first 10, 5 visible and 20 in total gives 10
    // + 10 >= 20.
    if (firstVisibleItem + (visibleItemCount * 2) >= totalItemCount &&
        facilitator.hasLoadNextUrl()) {
      facilitator.showLoadingNextIndicator();
      facilitator.loadNextItems();
    }
  }
}
