/*
 * An email entry typed as a generic object whose value is a String, with no members of its own.
 */
package com.mirolor.android.sdk.api;

public interface JiveEmail extends JiveGenericTypedObject<String> {

}
