/*
 * Describes one version of a content item by its status and version number, on top of the base
 * object fields.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.StatusType;

public interface JiveContentVersion extends JiveObject {
  StatusType getStatus();

  int getVersionNumber();
}
