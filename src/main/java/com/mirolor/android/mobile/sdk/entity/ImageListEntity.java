package com.mirolor.android.mobile.sdk.entity;

/**
 * The images of a content item.
 */
public class ImageListEntity extends ListEntity<ImageEntity> {
}
