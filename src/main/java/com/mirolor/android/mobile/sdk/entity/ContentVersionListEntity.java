package com.mirolor.android.mobile.sdk.entity;

/**
 * The versions of a content item.
 */
public class ContentVersionListEntity extends ListEntity<ContentVersionEntity> {
}
