package com.mirolor.android.mobile.sdk.entity;

/**
 * Paging links of a list.
 */
public class LinksEntity {
    public String next;
    public String previous;
}
