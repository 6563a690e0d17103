package com.mirolor.android.mobile.utils;

/**
 * Interface to handle redirect intent errors.
 */
public interface RedirectIntentErrorHandler {

  /**
   * Handle errors raised during redirect intent creation
   * @param nonPublicResourceException the error that occurred
   */
  public void handleError(Exception nonPublicResourceException);
}
