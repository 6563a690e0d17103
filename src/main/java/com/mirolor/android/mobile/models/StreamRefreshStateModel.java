/*
 * Counts overlapping stream refreshes and tells observers only when the overall refreshing flag
 * flips.
 */
package com.mirolor.android.mobile.models;

import java.util.Observable;
import java.util.Observer;

public class StreamRefreshStateModel extends Observable {
  public static final StreamRefreshStateModel SINGLETON = new StreamRefreshStateModel();
  private int refreshCount = 0;
  private boolean priorState = false;

  StreamRefreshStateModel() {
  }

  @Override
  public synchronized void addObserver(Observer observer) {
    super.addObserver(observer);
    // New observers get the current state at once.
    observer.update(this, isRefreshing());
  }

  public void startStreamRefresh() {
    refreshCount++;
    updateChanged();
    notifyObservers(isRefreshing());
  }

  public void endStreamRefresh() {
    refreshCount--;
    updateChanged();
    notifyObservers(isRefreshing());
  }

  public boolean isRefreshing() {
    return refreshCount > 0;
  }

  private void updateChanged() {
    // Two starts then two ends give counts 1, 2, 1, 0; only the steps to 1 and to 0 mark a change,
    // so observers hear true, then false.
    if (isRefreshing() != priorState) {
      setChanged();
    }
    priorState = isRefreshing();
  }
}
