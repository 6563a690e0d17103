/*
 * Holds one mention's resource URL, display name and CSS class, stored as given without any
 * checks.
 */
package com.mirolor.android.mobile.utils;

public class MentionInfo {
    public final String resourceUrl;
    public final String name;
    public final String cssClass;
    
    public MentionInfo(String url, String name, String cssClass) {
        this.resourceUrl = url;
        this.name = name;
        this.cssClass = cssClass;
    }

}
