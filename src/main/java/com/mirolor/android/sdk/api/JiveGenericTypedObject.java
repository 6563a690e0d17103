package com.mirolor.android.sdk.api;

/**
 * Generic object with a data type and a primary flag.
 */
public interface JiveGenericTypedObject<V> extends JiveGenericObject<V> {

  /**
   * The data type of the listing.
   */
  String getType();

  /**
   * Indicates if this item is the primary item of this type.
   */
  Boolean getPrimary();
}
