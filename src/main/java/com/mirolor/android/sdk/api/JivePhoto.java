/*
 * Declares photos as generic objects whose value type is String, adding no members.
 */
package com.mirolor.android.sdk.api;

public interface JivePhoto extends JiveGenericObject<String> { }
