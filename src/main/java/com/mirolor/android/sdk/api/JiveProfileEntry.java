/*
 * Declares profile entries as generic objects whose value type is String, adding nothing further.
 */
package com.mirolor.android.sdk.api;

public interface JiveProfileEntry extends JiveGenericObject<String> { }
