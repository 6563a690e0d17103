package com.mirolor.android.mobile;

/**
 * Used with {@link com.mirolor.android.mobile.LoadingMoreScrollListener}
 * and adapters and controllers that support loading more items upon scroll.
 */
public interface LoadingMoreFacilitator {

  /**
   * The scroll listener calls show...Indicator and then load...Items, and only while the matching
   * has...Url returns true.
   */
  public boolean hasLoadPreviousUrl();

  public void loadPreviousItems();

  public void showLoadingPreviousIndicator();

  public boolean hasLoadNextUrl();

  public void loadNextItems();

  public void showLoadingNextIndicator();
}
