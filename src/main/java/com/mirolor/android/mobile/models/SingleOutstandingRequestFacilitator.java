package com.mirolor.android.mobile.models;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Keeps track of a single outstanding request, cancelling the previous one when a new one replaces it.
 */
public class SingleOutstandingRequestFacilitator {

  private ListenableFuture<?> outstandingFuture;

  /**
   * Cancels the currently tracked {@link ListenableFuture} if it is still running and tracks the one passed in
   * instead.
   *
   * @param futureForNextRequest the {@link ListenableFuture} to be tracked from now on. The previous one
   *                                  will be cancelled.
   */
  public void cancelAndReplacePendingFuture(ListenableFuture<?> futureForNextRequest) {
    // Only an unfinished future is cancelled, and cancel(true) may interrupt its running task.
    // Passing null simply stops tracking the current request.
    if (outstandingFuture != null && !outstandingFuture.isDone()) {
      outstandingFuture.cancel(true);
    }
    outstandingFuture = futureForNextRequest;
  }

  /**
   * @return <code>true</code> if the {@link ListenableFuture} currently being tracked is still running, or
   *         <code>false</code> if no request is tracked or the request is done or has been cancelled.
   */
  public boolean isRunning() {
    return outstandingFuture != null && !outstandingFuture.isDone();
  }
}
