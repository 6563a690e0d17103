/*
 * Declares phone numbers as generic typed objects whose value type is String.
 */
package com.mirolor.android.sdk.api;

public interface JivePhoneNumber extends JiveGenericTypedObject<String> { }
