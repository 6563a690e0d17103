/*
 * A serializable labelled value of type V with display order and summary label settings. The boxed
 * return types let these settings come back as null.
 */
package com.mirolor.android.sdk.api;

import java.io.Serializable;

public interface JiveGenericObject<V> extends Serializable {

  String getLabel();

  V getValue();

  Integer getDisplayOrder();

  Boolean getShowSummaryLabel();

  Integer getSummaryDisplayOrder();

}
