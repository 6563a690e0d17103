package com.mirolor.android.mobile.sdk.entity;

/**
 * A page of content.
 */
public class ContentListEntity extends ListEntity<ContentEntity> {
}
