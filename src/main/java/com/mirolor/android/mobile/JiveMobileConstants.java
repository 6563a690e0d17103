package com.mirolor.android.mobile;

public interface JiveMobileConstants {

  /**
   * Constants for the inbox widget notification. ID and TAG have to be
   * consistent so that the widget notification is unique.
   * Use JiveMobileConstants instead of hardcoded value, i.e. 1.
   */
  public static final String INBOX_NOTIFICATION_TAG = "inbox.notification.tag";
  /**
   * Notifications are matched by tag and ID together, so posting and cancelling must use the same
   * pair.
   */
  public static final int INBOX_NOTIFICATION_ID = 1;
}
