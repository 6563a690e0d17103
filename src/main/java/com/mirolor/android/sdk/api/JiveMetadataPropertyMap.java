/*
 * Exposes a collection of metadata properties as a map from String keys to properties.
 */
package com.mirolor.android.sdk.api;

import java.util.Map;

public interface JiveMetadataPropertyMap {
  Map<String, JiveMetadataProperty> getMap();
}
