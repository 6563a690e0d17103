/*
 * Summary view of an object, giving its name, an API URL and another URL.
 */
package com.mirolor.android.sdk.api;

public interface JiveSummaryObject extends JiveObject {

    String getAPIUrl();

    String getName();

    String getUrl();
}
